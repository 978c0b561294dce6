package com.raldelio.sinomapbase;

public final class R {
	/**
	 * 自定义属性
	 */
	public static final class attr {
		public static final int isBackIcon = 0x7f010001;
		public static final int title = 0x7f010000;
	}

	/**
	 * 自定义动画的 id
	 * 
	 */
	public static final class anim {
		/**
		 * 渐现动画
		 */
		public static final int raldelio_alpha_in = 0x7f040002;
	}

	/**
	 * 布局文件 id
	 */
	public static final class layout {
		/**
		 * 产品系列－项目
		 */
		public static final int raldelio_item_productseries = 0x7f03000f;
		/**
		 * 退出对话框
		 */
		public static final int raldelio_layout_dialog_exit = 0x7f030010;
		/**
		 * 统一的标题栏
		 */
		public static final int raldelio_layout_navbar = 0x7f030011;
		/**
		 * productseries
		 */
		public static final int raldelio_layout_productseries = 0x7f030012;
		/**
		 * splash
		 */
		public static final int raldelio_layout_splash = 0x7f030013;
		/**
		 * 文本页面
		 */
		public static final int raldelio_layout_text = 0x7f030014;
		
		
		/**
		 * Toast
		 */
		public static final int raldelio_layout_toast = 0x7f030015;
	}

	/**
	 * drawable id
	 */
	public static final class drawable {
		/**
		 * 图标
		 */
		public static final int ic_launcher = 0x7f02000d;
		/**
		 * 箭头
		 */
		public static final int raldelio_arrow = 0x7f02002c;
		/**
		 * 文本页面背景
		 */
		public static final int raldelio_bg_text = 0x7f02002d;
		
		public static final int bg_nav_title_common = 0x7f020001;
		public static final int ic_action_search = 0x7f02000b;
		
		public static final int raldelio_btn_general_default = 0x7f02002e;
		public static final int raldelio_btn_general_pressed = 0x7f02002f;
		public static final int raldelio_btn_nav_return_default = 0x7f020030;
		public static final int raldelio_btn_nav_return_press = 0x7f020031;
		public static final int raldelio_btn_special_default = 0x7f020032;
		public static final int raldelio_btn_special_pressed = 0x7f020033;
		public static final int raldelio_button_bg = 0x7f020034;
		public static final int raldelio_button_bg_special = 0x7f020035;
		public static final int raldelio_corner_list_bg = 0x7f020036;
		public static final int raldelio_corner_list_divider = 0x7f020037;
		public static final int raldelio_corner_list_first_pressed = 0x7f020038;
		public static final int raldelio_corner_list_last_pressed = 0x7f020039;
		public static final int raldelio_corner_list_pressed = 0x7f02003a;
		public static final int raldelio_corner_list_single_pressed = 0x7f02003b;
		public static final int raldelio_header_bg = 0x7f02003c;
		public static final int raldelio_header_button_bg = 0x7f02003d;
		public static final int raldelio_header_button_default = 0x7f02003e;
		public static final int raldelio_header_button_pressed = 0x7f02003f;
		public static final int raldelio_header_icon_back = 0x7f020040;
		public static final int raldelio_header_icon_line = 0x7f020041;
		public static final int raldelio_ic_search = 0x7f020042;
		public static final int raldelio_icon_group_down = 0x7f020043;
		public static final int raldelio_icon_group_right = 0x7f020044;
		public static final int raldelio_indicator_expander_group = 0x7f020045;
		public static final int raldelio_input = 0x7f020046;
		public static final int raldelio_list_line = 0x7f020047;
		public static final int raldelio_selector_bg_btn_back = 0x7f020048;
		public static final int raldelio_selector_bg_image_back = 0x7f020049;
		public static final int raldelio_selector_corner_list_first_item = 0x7f02004a;
		public static final int raldelio_selector_corner_list_item = 0x7f02004b;
		public static final int raldelio_selector_corner_list_last_item = 0x7f02004c;
		public static final int raldelio_selector_corner_list_single_item = 0x7f02004d;
		public static final int raldelio_selector_corner_listview_bg = 0x7f02004e;
		public static final int raldelio_selector_corner_listview_bottom_bg = 0x7f02004f;
		public static final int raldelio_selector_corner_listview_middle_bg = 0x7f020050;
		public static final int raldelio_selector_corner_listview_single_bg = 0x7f020051;
		public static final int raldelio_selector_corner_listview_top_bg = 0x7f020052;
		public static final int raldelio_selector_gridview_item = 0x7f020053;
		public static final int raldelio_selector_list_item_bg = 0x7f020054;
		public static final int raldelio_shape_bg_segment = 0x7f020055;
		public static final int raldelio_shape_bg_toast = 0x7f020056;
		public static final int raldelio_shape_list_item_bg_focus = 0x7f020057;
		public static final int raldelio_shebiao = 0x7f020058;
		public static final int raldelio_tab_item_bg = 0x7f020059;
		public static final int raldelio_tab_item_pressed = 0x7f02005a;
		public static final int raldelio_tab_item_selected = 0x7f02005b;
		public static final int raldelio_tab_toolbar_bg = 0x7f02005c;
		public static final int raldelio_title_bg_ic_pressed = 0x7f02005d;
		public static final int raldelio_title_ic_back = 0x7f02005e;
	}

	/**
	 * 控件 id
	 */
	public static final class id {
		/**
		 * 描述
		 */
		public static final int raldelio_item_productseries_description = 0x7f0a0023;
		/**
		 * 下载
		 */
		public static final int raldelio_item_productseries_download = 0x7f0a0022;
		/**
		 * 图标
		 */
		public static final int raldelio_item_productseries_icon = 0x7f0a0020;
		/**
		 * 产品名称
		 */
		public static final int raldelio_item_productseries_name = 0x7f0a0021;
		/**
		 * 产品系列
		 */
		public static final int raldelio_listView_ProductSeries = 0x7f0a002b;
		/**
		 * splash
		 */
		public static final int raldelio_splash = 0x7f0a002c;
		/**
		 * 文本内容
		 */
		public static final int TextView_Content = 0x7f0a002e;
		public static final int TextView_Title = 0x7f0a002d;
		public static final int TextViewInfo = 0x7f0a002f;

		/**
		 * 退出对话框
		 */
		public static final int textViewInfo = 0x7f0a0024;
		public static final int btnCancel = 0x7f0a0026;
		public static final int btnOK = 0x7f0a0025;
		/**
		 * 统一的标题栏
		 */
		public static final int btnBack = 0x7f0a0027;
		public static final int imageViewBack = 0x7f0a0028;
		public static final int raldelio_iv_title_back = 0x7f0a0029;
		public static final int raldelio_textViewTitle = 0x7f0a002a;

		
		
		
		
		
		public static final int iv_title_back = 0x7f0a0000;// 标题栏 back图标
		public static final int textViewTitle = 0x7f0a0001;// 标题栏 标题
	}

	/**
	 * string id
	 */
	public static final class string {
		/**
		 * 版权声明
		 */
		public static final int raldelio_copyright_soft = 0x7f050000;
		/**
		 * 退出对话框
		 */
		public static final int raldelio_dlg_exit_cancel = 0x7f050004;
		public static final int raldelio_dlg_exit_info = 0x7f050002;
		public static final int raldelio_dlg_exit_ok = 0x7f050003;
		public static final int raldelio_dlg_exit_title = 0x7f050001;
		/**
		 * 产品系列
		 */
		public static final int raldelio_product_series_view = 0x7f050006;

		public static final int raldelio_title_about_us = 0x7f050007;
		public static final int raldelio_content_about_us = 0x7f050008;
		public static final int raldelio_title_product_series = 0x7f050005;
	}

	/**
	 * style id
	 */
	public static final class style {
		public static final int raldelio_bg = 0x7f060000;
		public static final int raldelio_button = 0x7f06000b;
		public static final int raldelio_button_special = 0x7f06000c;
		public static final int raldelio_elistview = 0x7f06000a;
		public static final int raldelio_input_search = 0x7f06000f;
		public static final int raldelio_layout_title = 0x7f060001;
		public static final int raldelio_layout_title_btn = 0x7f060005;
		public static final int raldelio_layout_title_btn_back = 0x7f060003;
		public static final int raldelio_layout_title_divider = 0x7f060004;
		public static final int raldelio_layout_title_text = 0x7f060002;
		public static final int raldelio_listview = 0x7f060008;
		public static final int raldelio_listview_corner_divider = 0x7f06000e;
		public static final int raldelio_listview_item_text = 0x7f060009;
		public static final int raldelio_segment_content = 0x7f06000d;
		public static final int raldelio_tab = 0x7f060006;
		public static final int raldelio_tab_item = 0x7f060007;

	}

	/**
	 * 自定义标题栏属性
	 */
	public static final class styleable {
		public static final int MyNavBar_isBackIcon = 1;
		public static final int MyNavBar_title = 0;
		public static final int[] MyNavBar = {0x7f010000, 0x7f010001};
	}

}
