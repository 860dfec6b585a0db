/*
 * Opens a web payment page inside a WebView and reports back to the game's Lua code when the
 * screen closes. onCreate reads the order parameters from the launching Intent. It picks one URL
 * builder by payId and passes the finished URL to initUI, which sets up the WebView, a progress
 * bar and native dialogs for the page's alert, confirm and prompt calls. The activity itself is
 * registered with the page as the JavaScript object "cloudpay". onDestroy posts a short delayed
 * task that sends a fixed JSON result to a Lua callback on the Cocos2d-x GL thread.
 */
package com.zalsavia.fkdyj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.beltetec.awszp.R;
import com.torvalio.util.LogUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "ShowToast", "JavascriptInterface" })
public class WapActivity extends Activity implements View.OnClickListener {

  // Stays null until initUI runs, so the WebView callbacks that use it only exist after initUI has
  // assigned it.
  private ProgressBar progressBar = null;

  // Set in initUI; the back-key listener reads its history to decide between going back and
  // finishing.
  private WebView webView = null;

  private ImageView back;

  // The base address that every pay* builder puts in front of its endpoint path. onCreate must set
  // it before calling any builder.
  public String httpUrl = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String url = null;
    Intent intent = getIntent();
    httpUrl = intent.getStringExtra("httpUrl");
    String uid = intent.getStringExtra("uid");
    String token = intent.getStringExtra("token");
    // id, type, payId and firstrec arrive as string extras and are parsed here. A missing or
    // non-numeric extra throws NumberFormatException and onCreate stops.
    long id = Long.valueOf(intent.getStringExtra("id"));
    int type = Integer.valueOf(intent.getStringExtra("type"));
    String channel = intent.getStringExtra("channel");
    int payId = Integer.valueOf(intent.getStringExtra("payId"));
    int firstrec = Integer.valueOf(intent.getStringExtra("firstrec"));

    LogUtil.d(
        "action",
        "wap----> httpUrl:" + httpUrl + "  uid:" + uid + " token:" + "***" + "  id:"
            + id + " type:" + type + " channel:" + channel + " payId:" + payId
            + " firstrec:" + firstrec);

    // Only payId 1, 2, 4, 5 and 7 select a builder. For example, payId 1 calls payZhifubao. Any
    // other value leaves url null, so initUI is skipped and no layout is set.
    switch (payId) {
      case 4:
        url = payYiBao(uid, token, id, type, channel, firstrec);
        LogUtil.d("action", "点击了易宝支付---->" + url);
        break;
      case 1:
        url = payZhifubao(uid, token, id, type, channel, firstrec);
        LogUtil.d("action", "调用了支付宝:---->" + url);
        break;
      case 5:
        url = payYidongChongzhika(uid, token, id, type, channel, firstrec);
        LogUtil.d("action", "点击了移动充值卡---->" + url);
        break;
      case 2:
        url = payYinglianUrl(uid, token, id, type, channel, firstrec);
        LogUtil.d("action", "银联支付---->" + url);
        break;
      case 7:
        url = payQQpay(uid, token, id, type, channel, firstrec);
        LogUtil.d("action", "点击了qq支付---->" + url);

        break;
    }
    if (url != null) {
      initUI(url);
    }

  }

  public void initUI(String weburl) {
    setContentView(R.layout.wap_pay_main);
    progressBar = (ProgressBar) findViewById(R.id.progress);// 加载进度的进度条
    webView = (WebView) findViewById(R.id.web);// 网页
    back = (ImageView) findViewById(R.id.back_game);// 返回

    back.setOnClickListener(this);

    webView.getSettings().setAllowFileAccess(true);

    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setBuiltInZoomControls(true);


    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    // Any script on the loaded page can reach this activity's public methods through the name
    // "cloudpay".
    webView.addJavascriptInterface(this, "cloudpay");
    webView.loadUrl(weburl);

    LogUtil.e("url ", weburl);


    WebViewClient wvc = new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView.getContentHeight() == 0) {
        }

      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Shows the bar again at every page start, because onProgressChanged hides it once a load
        // reaches 100.
        progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads every navigation in this same WebView and returns true, so links stay inside the
        // payment screen.
        view.loadUrl(url);
        return true;
      }
    };

    WebChromeClient wcc = new WebChromeClient() {
      @Override
      public void onProgressChanged(final WebView view, final int newProgress) {
        progressBar.setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
        // At 100 the bar is hidden and reset to 0, so the next page starts from an empty bar.
        if (newProgress == 100) {
          progressBar.setVisibility(View.GONE);
          progressBar.setProgress(0);
        }

      }

      @Override
      public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder localBuilder =
            new AlertDialog.Builder(view.getContext())
                .setTitle(getResources().getString(R.string.dialogbox)).setMessage(message)
                .setPositiveButton(getResources().getString(R.string.sure), null);
        // Returning true consumes every key, including back. Together with setCancelable(false),
        // only the button can close the dialog.
        localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog,
              int keyCode, KeyEvent event) {

            return true;
          }
        });
        localBuilder.setCancelable(false);
        AlertDialog localAlertDialog = localBuilder.create();
        localAlertDialog.show();
        // Confirms at once, right after show, so the page's script carries on without waiting for
        // the user to tap the button.
        result.confirm();

        return true;


      }

      @Override
      public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
      }

      @Override
      public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // Each JsResult must be resolved exactly once for the page's confirm() call to return. The
        // positive button resolves it with confirm and the neutral button with cancel.
        AlertDialog.Builder localBuilder =
            new AlertDialog.Builder(view.getContext())
                .setTitle(getResources().getString(R.string.dialogbox)).setMessage(message)
                .setPositiveButton(getResources().getString(R.string.sure),
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,
                          int which) {
                        result.confirm();
                      }
                    }).setNeutralButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,
                          int which) {
                        result.cancel();
                      }
                    });
        // If the dialog is cancelled by any route other than a button, this still resolves the
        // result as cancelled.
        localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
          public void onCancel(DialogInterface dialog) {
            result.cancel();
          }
        });
        // Swallows all keys, so the back key cannot dismiss the confirm dialog.
        localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
          public boolean onKey(DialogInterface dialog, int keyCode,
              KeyEvent event) {
            return true;
          }
        });
        AlertDialog localAlertDialog = localBuilder.create();
        localAlertDialog.show();
        return true;
      }

      @Override
      public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
          final JsPromptResult result) {
        AlertDialog.Builder localBuilder =
            new AlertDialog.Builder(view.getContext())
                .setTitle(getResources().getString(R.string.dialogbox)).setMessage(message);
        // A single-line field pre-filled with the page's default value. Its text at the moment of
        // confirming becomes the prompt's return value.
        final EditText et = new EditText(view.getContext());
        et.setSingleLine();
        et.setText(defaultValue);
        localBuilder.setView(et)
            .setPositiveButton(getResources().getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    result.confirm(et.getText().toString());
                  }
                })
            .setNeutralButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                  }
                });
        // Logs and consumes every key, so the prompt can only be closed through its two buttons.
        localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
            return true;
          }
        });
        // 禁止响应按back键的事件

        AlertDialog dialog = localBuilder.create();
        dialog.show();

        return true;


      }

    };

    // 设置Web视图
    webView.setWebViewClient(wvc);
    webView.setWebChromeClient(wcc);

    // Back key handling: if the WebView has history, it steps back one page on ACTION_DOWN only,
    // so the key-up does not step back a second time. Without history, the activity finishes. Back
    // events are always consumed, so the activity's own back handling never runs.
    webView.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean cando = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

          if (webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

              if (keyCode == KeyEvent.KEYCODE_BACK) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
              }

            }

          } else {
            finish();
          }
          cando = true;

        }
        return cando;
      }
    });
  }

  // Finishes the activity. The Lua callback task in onDestroy calls this after notifying Lua.
  public void paycancel() {
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();


    // The Handler belongs to the main thread. Its task runs 10 ms after onDestroy and builds the
    // result {"type":"1","code":"-556"}.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        final JSONObject js = new JSONObject();
        try {
          js.put("type", "1");
          js.put("code", "-556");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        final String result = js.toString();

        // 添加到OpenGL线程
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
          @Override
          public void run() {
            // 调用lua方法
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Threecard.payFunctionId, result);
            // 释放掉这个方法
            Cocos2dxLuaJavaBridge.releaseLuaFunction(Threecard.payFunctionId);
            LogUtil.d("action", "网页支付结束，切回lua界面");
            paycancel();
          }
        });

      }
    }, 10);

  }

  /**
   * wap银联支付链接
   */
  public String payYinglianUrl(String uid, String token, long id, int type, String channel,
      int firstrec) {
    // All five builders share this template. The six %s slots are filled in order with uid, token,
    // id, type, channel and firstrec, and the values are inserted as they are, without URL
    // encoding. For example, httpUrl "base/", uid "u1", token "t", id 7, type 2, channel "c" and
    // firstrec 0 give "base/union_pay.action?uid=u1&token=t&id=7&type=2&channel=c&firstrec=0".
    String arg = "?uid=%s&token=%s&id=%s&type=%s&channel=%s&firstrec=%s";
    Object[] args = {uid, token, id, type, channel, firstrec};
    String url = httpUrl + "union_pay.action" + arg;
    return String.format(url, args);
  }

  /**
   * wap易宝链接
   */
  public String payYiBao(String uid, String token, long id, int type, String channel,
      int firstrec) {
    String arg = "?uid=%s&token=%s&id=%s&type=%s&channel=%s&firstrec=%s";
    Object[] args = {uid, token, id, type, channel, firstrec};
    // Same template as the other builders; only the endpoint path "yee_index.action" differs.
    String url = httpUrl + "yee_index.action" + arg;
    return String.format(url, args);
  }

  /**
   * wap支付宝
   */
  public String payZhifubao(String uid, String token, long id, int type, String channel,
      int firstrec) {
    String arg = "?uid=%s&token=%s&id=%s&type=%s&channel=%s&firstrec=%s";
    Object[] args = {uid, token, id, type, channel, firstrec};
    String url = httpUrl + "alipay_pay.action" + arg;
    // Logs the template before String.format, so the %s placeholders appear unfilled in this log
    // line.
    LogUtil.d("action", "支付宝支付:" + url);
    return String.format(url, args);
  }

  /**
   * wap qqpay
   */
  public String payQQpay(String uid, String token, long id, int type, String channel, int firstrec) {
    String arg = "?uid=%s&token=%s&id=%s&type=%s&channel=%s&firstrec=%s";
    Object[] args = {uid, token, id, type, channel, firstrec};
    // Used for payId 7; only the endpoint path differs from the other builders.
    String url = httpUrl + "ipaynow_pay.action" + arg;
    return String.format(url, args);
  }


  /**
   * wap移动充值卡
   */
  public String payYidongChongzhika(String uid, String token, long id, int type, String channel,
      int firstrec) {
    String arg = "?uid=%s&token=%s&id=%s&type=%s&channel=%s&firstrec=%s";
    Object[] args = {uid, token, id, type, channel, firstrec};
    // Used for payId 5, with the endpoint path "yee_telecom.action".
    String url = httpUrl + "yee_telecom.action" + arg;
    return String.format(url, args);
  }

  // Finishes the payment screen. It is shared by the back button and payresult.
  public void close() {
    getIntent();
    finish();
  }

  // Exposed through the "cloudpay" object. paymoney must be a whole-number string, or
  // Integer.parseInt throws, and result must not be null, because trim is called on it. Once
  // logging is done it always closes the activity.
  public void payresult(final String orderid, final String paymoney,
      final String errcode, final String result) {
    @SuppressWarnings("unused")
    double realprice = Integer.parseInt(paymoney);

    LogUtil.e(
        "payresult", "orderid " + orderid + " paymoney " + paymoney + "result " + result);
    "0".equals(result.trim());

    close();
  }



  @Override
  public void onClick(View v) {
    // Only the back_game view is handled; clicks from any other view do nothing.
    switch (v.getId()) {
      case R.id.back_game: {
        close();
        break;
      }
    }

  }


}
