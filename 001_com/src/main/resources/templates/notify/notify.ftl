<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>消息通知</title>
</head>
<body>
<h3>消息通知 <span id="unread"></span></h3>
<ul id="notify-list"></ul>
<script>
    // The signed-in user's pc notices (/lcp/notify/message/record/myNotify); opening one marks it read.
    function load() {
        fetch('/lcp/notify/message/record/unread/count?targetType=pc', {credentials: 'same-origin'})
            .then(function (r) { return r.json(); })
            .then(function (d) { document.getElementById('unread').textContent = '(' + d.row + ')'; });
        fetch('/lcp/notify/message/record/myNotify?targetType=pc&page=1&pageSize=50', {method: 'POST', credentials: 'same-origin'})
            .then(function (r) { return r.json(); })
            .then(function (d) {
                var list = document.getElementById('notify-list');
                list.innerHTML = '';
                (d.rows || []).forEach(function (n) {
                    var li = document.createElement('li');
                    li.innerHTML = '<b></b> <i></i><div></div>';
                    li.children[0].textContent = n.title;
                    li.children[1].textContent = n.readStatus;
                    li.children[2].innerHTML = n.content || '';
                    li.onclick = function () {
                        fetch('/lcp/notify/message/record/updateRead/' + n.id, {credentials: 'same-origin'}).then(load);
                    };
                    list.appendChild(li);
                });
            });
    }
    load();
</script>
</body>
</html>
