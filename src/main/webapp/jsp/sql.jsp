<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/rbc.tld" prefix="rbc" %>
<html>
<head><script>function jump_page(n) { location.href = 'list.do?forward=sql&pageNo=' + n; }</script></head>
<body>
<table>
<rbc:recordSet id="u" name="users" indexId="i">
<tr><td><rbc:recordWrite name="u" property="id" format="4" formatKey="n"/></td><td><rbc:recordWrite name="u" property="name"/></td><td><rbc:recordWrite name="u" property="status" dictName="status"/></td></tr>
</rbc:recordSet>
</table>
<rbc:pageBar/>
<rbc:select property="status">
<rbc:optionsSql sql="select id, name from rbc_user order by id" property="id" labelProperty="name"/>
<rbc:optionsDict name="status"/>
</rbc:select>
</body>
</html>
