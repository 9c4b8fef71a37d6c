<% response.sendRedirect("ShowAdminWelcome.do"); %>
