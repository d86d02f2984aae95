<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${update_password_title!"密码重置"}</title></head>
<body>
<h3>${update_password_title!"密码重置"}</h3>
<#if message??><p class="message">${message}</p></#if>
<form method="post" action="/commonSystem/portalResetPassword">
    <p><label>原密码 <input type="password" name="oldPwd"/></label></p>
    <p><label>新密码 <input type="password" name="newPwd"/></label></p>
    <p><label>确认新密码 <input type="password" name="newPwdAgain"/></label></p>
    <button type="submit">重置</button>
</form>
</body>
</html>
