<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>动态表单</title>
</head>
<body class="dynamic-mui">
${content}
</body>
</html>
