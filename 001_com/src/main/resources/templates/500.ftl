<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>500</title></head>
<body><h3>出错了</h3><p class="message">${message!}</p></body>
</html>
