package com.evdelix.dl_union_assembly;

/***
 * APP相关(R 表示 Resource)
 */
public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int dl_agent_common_theme = 0x7f020003;
    }

    public static final class style {
        private style() {
        }

        public static final int dl_agent_sure_dialog = 0x7f080004;
    }

    public static final class layout {
        private layout() {
        }

        //混服协议web页面布局
        public static final int dl_activity_agree_web = 0x7f050009;
        //混服用户协议布局
        public static final int dl_activity_user_agreement = 0x7f05000a;
        //确定用户协议布局
        public static final int dl_sure_user_agreement = 0x7f05000b;
    }

    public static final class id {
        private id() {
        }

        public static final int agree_webview = 0x7f040000;

        public static final int darkhorse_tv_agree = 0x7f04000e;


        public static final int darkhorse_tv_content = 0x7f04000f;

        public static final int darkhorse_tv_refuse = 0x7f040013;

        public static final int darkhorse_tv_tips = 0x7f040014;

        //标题（名字）
        public static final int darkhorse_tv_title = 0x7f040015;

        public static final int dl_agent_agree_refuse = 0x7f040017;
        public static final int dl_agent_agree_sure_content = 0x7f040018;
        public static final int dl_agent_agree_tv_back = 0x7f040019;
        //返回按钮
        public static final int dl_agent_image_back = 0x7f04001a;
        public static final int root = 0x7f040021;
    }

    public static final class drawable {
        private drawable() {
        }

        //混服用户协议同意
        public static final int evdelix_agreement_agree = 0x7f030001;

        //混服用户协议背景圈
        public static final int evdelix_agreement_all_cornor_bg = 0x7f030002;
        public static final int evdelix_agreement_bg = 0x7f030003;
        //混服拒绝
        public static final int evdelix_agreement_refuse = 0x7f030004;

        //返回图片
        public static final int darkhorse_agreement_back = 0x7f03000d;

        //混服用户协议图标
        public static final int darkhorse_agreement_icon = 0x7f03000e;

        //顶部图片背景
        public static final int darkhorse_agreement_top_bg = 0x7f03000f;
    }
}
