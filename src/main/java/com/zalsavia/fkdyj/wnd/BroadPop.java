/*
 * A full-screen popup that lists broadcast messages and lets the user send a new one through a Lua
 * callback. The caller passes in the message list, the user's horn count and a Lua function id.
 * initView binds the views and click listeners, which show and sendBorad depend on. show reverses
 * the list and hands it to a BroadAdapter along with the same Lua id. Sending checks that the text
 * is non-empty and that horns remain, then passes a JSON string to the Lua function, releases it
 * and closes the popup.
 */
package com.zalsavia.fkdyj.wnd;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalsavia.fkdyj.adapter.BroadAdapter;
import com.zalsavia.fkdyj.entity.BroadcastEntity;
import com.beltetec.awszp.R;
import com.torvalio.util.LogUtil;
import com.torvalio.widget.BasePop;
import com.torvalio.widget.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播消息弹窗：显示广播列表并发送广播
 *
 */
public class BroadPop extends BasePop implements View.OnClickListener {

    private RelativeLayout close;// 关闭按钮
    private LinearLayout wnd_bg;
    private ContainsEmojiEditText write_content;// 写内容
    private Button send_btn;// 发送
    private ListView broad_list;// 显示广播消息
    private ArrayList<BroadcastEntity> broadcaseArrays;
    private Activity act;
    /**
     * A Lua callback handle, shared with the adapter, that sendBorad calls once and then releases.
     */
    private int mluaFunctionId = -1;
    /**
     * A send is refused when this is 0 or less; the popup never changes the count.
     */
    private int hornNums=-1;//喇叭数量

    public BroadPop(Activity act, ArrayList<BroadcastEntity> broadcaseArrays,int hornNums,
                    int mluaFunctionId) {
        super(false, true, act);
        this.broadcaseArrays = broadcaseArrays;
        this.act = act;
        this.mluaFunctionId = mluaFunctionId;
        this.hornNums=hornNums;
    }

    @Override
    protected void setWH() {
        // The popup fills the screen in both directions.
        this.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayout() {
        return R.layout.broad_msg;
    }

    @Override
    public void showAtLocation(int gravity, int x, int y) {
        // Ignores the given gravity and offsets, and always centers on the activity's decor view.
        super.showAtLocation(Gravity.CENTER, 0, 0);
        pop.showAtLocation(act.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void show() {
        super.show();
        // Reverses the caller's list in place, so a second show call would restore the original
        // order.
        Collections.reverse(broadcaseArrays);
        BroadAdapter adapter = new BroadAdapter(act, broadcaseArrays, mluaFunctionId);
        broad_list.setAdapter(adapter);
    }

    @Override
    protected void initView(View v) {
        close = (RelativeLayout) v.findViewById(R.id.close);
        close.setOnClickListener(this);
        send_btn = (Button) v.findViewById(R.id.send_btn);
        send_btn.setOnClickListener(this);
        write_content = (ContainsEmojiEditText) v.findViewById(R.id.write_content);
        broad_list = (ListView) v.findViewById(R.id.broad_list);
        wnd_bg = (LinearLayout) v.findViewById(R.id.wnd_bg);
        // wnd_bg gets this listener, but onClick has no case for its id, so tapping it does
        // nothing.
        wnd_bg.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:// 关闭
                dismiss();
                break;
            case R.id.send_btn:// 发送广播消息
                sendBorad();
                break;
        }
    }

    public void sendBorad() {
        String content = write_content.getText().toString();
        if (content == null || content.isEmpty()) {
            Toast.makeText(act, "请输入广播内容", Toast.LENGTH_SHORT).show();
        } else {
            // Checked only after the text check, so an empty message shows its own toast first.
            if(hornNums<=0){
                Toast.makeText(act, "您的喇叭卡不够", Toast.LENGTH_SHORT).show();
                return;
            }

            LogUtil.d("action", " 发送的广播内容:" + content);
            JSONObject jsonObject = new JSONObject();
            try {
                // The callback receives, for example, {"type":1,"content":"hi"}.
                jsonObject.put("type", 1);
                jsonObject.put("content", content);
                String result = jsonObject.toString();
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mluaFunctionId, result);
                // Released right after its one use, and the popup then closes, so each popup sends
                // at most once.
                Cocos2dxLuaJavaBridge.releaseLuaFunction(mluaFunctionId);
                dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
