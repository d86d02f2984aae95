<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>钉钉</title>
</head>
<body data-corp-id="${corpId!}">
<script>
    // Opens the page given in ?url= (a '*' in it stands for '&', as the notices write it).
    var url = new URLSearchParams(location.search).get('url');
    if (url) {
        location.replace(url.replace(/\*/g, '&'));
    }
</script>
</body>
</html>
