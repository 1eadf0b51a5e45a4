// The app's script: opens the detail page when the home page asks for it.
WeixinJSBridge.subscribe("openDetail", function () {
  WeixinJSBridge.invoke("navigateTo", {url: "pages/detail/detail"}, function (res) {
    console.log(res.errMsg);
  });
});
