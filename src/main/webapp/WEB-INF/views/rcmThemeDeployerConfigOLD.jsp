<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>RCM configuration</title></head>
<body>
<h1>RCM configuration</h1>
<textarea id="config" rows="30" cols="100"></textarea>
<p><button onclick="send('validateConfig')">Validate</button> <button onclick="send('updateConfig')">Save</button></p>
<pre id="answer"></pre>
<script>
var base = '${pageContext.request.contextPath}/${appId}/';
fetch(base + 'fetchConfig').then(function (r) { return r.text(); }).then(function (t) {
    document.getElementById('config').value = JSON.stringify(JSON.parse(t), null, 2);
});
function send(call) {
    fetch(base + call, {method: 'PUT', headers: {'Content-Type': 'application/json', 'Accept': 'application/json'},
            body: document.getElementById('config').value})
        .then(function (r) { return r.text(); })
        .then(function (t) { document.getElementById('answer').textContent = t; });
}
</script>
</body>
</html>
