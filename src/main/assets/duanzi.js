// Writes the app's name, company and contact, read through window.DuanZiObject, into the page.
function fill(cls, value) {
    var list = document.getElementsByClassName(cls);
    for (var i = 0; i < list.length; i++) { list[i].textContent = value; }
}
fill('app', window.DuanZiObject.getAppName());
fill('company', window.DuanZiObject.getCompanyName());
fill('qq', window.DuanZiObject.getKeFuQQ());
