package com.beltetec.awszp;

public final class R {

	public static final class array
	{
		public static final int lotterycurve=0x7f060000;
	}
	public static final class attr
	{
	}
	public static final class color
	{
		public static final int gray=0x7f040000;
	}
	public static final class drawable
	{
		public static final int btn_chat_send=0x7f020000;
		public static final int btn_close=0x7f020001;
		public static final int halltrans=0x7f020002;
		public static final int hint_bg=0x7f020003;
		public static final int icon=0x7f020004;
		public static final int jindu_bg=0x7f020005;
		public static final int line=0x7f020006;
		public static final int msg_bg=0x7f020007;
		public static final int msg_write=0x7f020008;
		public static final int rank_dividerbg=0x7f020009;
		public static final int sub_view_btn_g=0x7f02000a;
		public static final int sub_view_btn_r=0x7f02000b;
		public static final int update_game_pro=0x7f02000c;
		public static final int update_game_progress_bg=0x7f02000d;
		public static final int vip_progress2=0x7f02000e;
	}
	public static final class id
	{
		public static final int back_game=0x7f080016;
		public static final int broad_list=0x7f08000f;
		public static final int btn=0x7f080011;
		public static final int close=0x7f08000b;
		public static final int item=0x7f08000a;
		public static final int lottey=0x7f080012;
		public static final int progress=0x7f080015;
		public static final int rel=0x7f080010;
		public static final int result=0x7f080013;
		public static final int send_btn=0x7f08000e;
		public static final int update_game_btn_instantly=0x7f080003;
		public static final int update_game_btn_later=0x7f080004;
		public static final int update_game_close=0x7f080009;
		public static final int update_game_content=0x7f080002;
		public static final int update_game_length=0x7f080008;
		public static final int update_game_pb_txt=0x7f080005;
		public static final int update_game_progressbar=0x7f080006;
		public static final int update_game_textview=0x7f080007;
		public static final int update_game_tishi=0x7f080000;
		public static final int update_game_title=0x7f080001;
		public static final int web=0x7f080014;
		public static final int wnd_bg=0x7f08000c;
		public static final int write_content=0x7f08000d;
	}
	public static final class layout
	{
		public static final int activity_update_game=0x7f030000;
		public static final int broad_item=0x7f030001;
		public static final int broad_msg=0x7f030002;
		public static final int lottery_chart=0x7f030003;
		public static final int pay_result=0x7f030004;
		public static final int wap_pay_main=0x7f030005;
	}
	public static final class string
	{
		public static final int aaa=0x7f05000c;
		public static final int app_name=0x7f050003;
		public static final int baozi=0x7f05000d;
		public static final int broadcast_content_hint=0x7f050008;
		public static final int cancel=0x7f050006;
		public static final int dialogbox=0x7f050004;
		public static final int duizi=0x7f050011;
		public static final int headsetting=0x7f050000;
		public static final int inning=0x7f05000a;
		public static final int jinhua=0x7f05000f;
		public static final int lottery_type=0x7f05000b;
		public static final int pay_result_callback_msg=0x7f050007;
		public static final int photoalbum=0x7f050001;
		public static final int photograph=0x7f050002;
		public static final int saipai=0x7f050012;
		public static final int shunjin=0x7f05000e;
		public static final int shunzi=0x7f050010;
		public static final int ssl_curve=0x7f050009;
		public static final int sure=0x7f050005;
	}
	public static final class style
	{
		public static final int NavPage=0x7f070000;
	}
}
