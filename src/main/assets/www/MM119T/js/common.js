// Functions the native code calls on every page (MM119R_Main, BindService, MM119TCordovaWebView).
function setItem(key, value) { localStorage.setItem(key, value); }
function getItem(key) { return localStorage.getItem(key) || ''; }
// path is relative to www/MM119T/, e.g. 'REPORT/html/sub.html'
function movePage(path) { location.href = '../../' + path; }
function setLanguage(lang) { setItem('language', lang); document.documentElement.lang = lang; }
function pollingResult() {
  var box = document.getElementById('replies');
  if (box) box.innerHTML = getItem('content') || '';
  var state = document.getElementById('pollingState');
  if (state) state.textContent = getItem('MSSAGE_TY_CODE') == '700000009' ? '상황 종료' : '응답 확인 중';
}
function $id(id) { return document.getElementById(id); }
