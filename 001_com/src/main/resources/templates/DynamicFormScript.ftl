<#-- the script both dynamic form pages share: loads the record into the fields and submits them -->
<script>
(function () {
    var form = document.getElementById('dynamicForm');
    var base = '${contextPath}', formCode = form.getAttribute('data-form-code'), id = form.getAttribute('data-id');
    function send(method, url, body, done) {
        var xhr = new XMLHttpRequest();
        xhr.open(method, base + url);
        xhr.setRequestHeader('Content-Type', 'application/json');
        xhr.onload = function () { done(JSON.parse(xhr.responseText)); };
        xhr.send(body ? JSON.stringify(body) : null);
    }
    // the record's values into the fields of the same name
    if (id) {
        send('GET', '/lcp/dynamic/table/query/' + formCode + '/' + id, null, function (data) {
            var row = data.row || {};
            for (var key in row) {
                if (form.elements[key] && form.elements[key].type !== 'file') { form.elements[key].value = row[key] == null ? '' : row[key]; }
            }
        });
    }
    var submit = document.getElementById('dynamicFormSubmit');
    if (submit) {
        submit.onclick = function () {
            var data = {};
            for (var i = 0; i < form.elements.length; i++) {
                var element = form.elements[i];
                if (element.name && (element.type !== 'radio' || element.checked)) { data[element.name] = element.value; }
            }
            if (id) { data.id = id; }
            send('POST', '/lcp/dynamic/table/submit/' + formCode, data, function (result) { alert(result.success ? '提交成功' : result.message); });
        };
    }
})();
</script>
