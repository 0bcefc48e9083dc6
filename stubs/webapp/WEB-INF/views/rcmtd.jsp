<%-- Stand-in for OpenPages: the host's own Theme Deployer front end (a React route in OpenPages), here one plain
     page over the plug-in's themedeployer REST calls. Pull: library themes into compliance plan oid; push: library
     theme oid into business entities. --%>
<%@ page contentType="text/html; charset=UTF-8" import="org.springframework.web.util.JavaScriptUtils" %>
<!DOCTYPE html>
<html>
<head><title>Theme Deployer</title></head>
<body>
<h1 id="title"></h1>
<table border="1"><thead><tr><th></th><th>Name</th></tr></thead><tbody></tbody></table>
<p id="options"></p>
<p><button onclick="start()">Start</button></p>
<p id="answer"></p>
<script>
var mode = '${mode}';
var oid = '<%= JavaScriptUtils.javaScriptEscape(String.valueOf(request.getAttribute("oid"))) %>';
var context = '${pageContext.request.contextPath}', rest = context + '/solutions/rcm/rest/';
function call(path, body) {
    return fetch(rest + path, body ? {method: 'POST', headers: {'Content-Type': 'application/json'},
            body: JSON.stringify(body)} : {})
        .then(function (r) { return r.json().then(function (j) { if (!r.ok) throw j.message; return j; }); });
}
function answer(text, url) {
    var element = document.getElementById('answer');
    element.textContent = text;
    if (url) {
        var link = element.appendChild(document.createElement('a'));
        link.href = url;
        link.textContent = url;
    }
}
var key = 'rcm.themedeployer.title.' + mode;
call('i18n/keys', {keys: [key]}).then(function (texts) { document.getElementById('title').textContent = texts[key]; });
var list = mode == 'pull' ? 'themedeployer/themes/list' : 'themedeployer/businessentities/tree';
Promise.all([call(list), call(list + 'columns')])
    .then(function (answers) {
        var items = answers[0].items || answers[0], columns = answers[1], parents = {};
        var head = document.querySelector('thead tr'), body = document.querySelector('tbody');
        for (var parent in answers[0].mapping) {
            answers[0].mapping[parent].forEach(function (child) { parents[child] = parent; });
        }
        columns.forEach(function (column) { head.appendChild(document.createElement('th')).textContent = column.name; });
        items.forEach(function (item) {
            var row = body.insertRow(), box = row.insertCell().appendChild(document.createElement('input')), indent = '';
            box.type = 'checkbox';
            box.value = item.id;
            for (var id = item.id; parents[id]; id = parents[id]) {
                indent += '\u00a0\u00a0\u00a0\u00a0';
            }
            row.insertCell().textContent = indent + item.Name;
            columns.forEach(function (column) { row.insertCell().textContent = item[column.field] == null ? '' : item[column.field]; });
        });
    }).catch(answer);
call('themedeployer/controloptions').then(function (options) {
    for (var option in options) {
        if (options[option]) {
            var label = document.getElementById('options').appendChild(document.createElement('label'));
            label.innerHTML = '<input type="radio" name="controlOption"> ';
            label.firstChild.value = option;
            label.appendChild(document.createTextNode(option + ' '));
        }
    }
    document.querySelector('[name=controlOption]').checked = true;
}).catch(answer);
function start() {
    var entries = [].map.call(document.querySelectorAll('tbody input:checked'), function (box) { return box.value; });
    call('themedeployer/' + mode + '/start', {oid: oid, entries: entries,
            controlOption: document.querySelector('[name=controlOption]:checked').value})
        .then(function (j) { answer('Process History: ', context + '/report.tree.post.do?processId=' + j.procId); })
        .catch(answer);
}
</script>
</body>
</html>
