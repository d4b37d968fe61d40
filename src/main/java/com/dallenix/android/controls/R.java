package com.dallenix.android.controls;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int abc_slide_in_bottom = 2130771974;
        public static int abc_slide_out_bottom = 2130771976;
        public static int i_slide_in_left = 2130771997;
        public static int i_slide_in_right = 2130771998;
        public static int i_slide_out_left = 2130771999;
        public static int i_slide_out_right = 2130772000;
        public static int slide_in_left = 2130772018;
        public static int slide_in_right = 2130772019;
        public static int slide_in_top = 2130772020;
    }

    public static final class attr {
        private attr() {
        }

        public static int animationDuration = 2130968634;
        public static int centered = 2130968743;
        public static int childHeight = 2130968761;
        public static int childWidth = 2130968762;
        public static int clipPadding = 2130968788;
        public static int closedHandle = 2130968801;
        public static int content = 2130968884;
        public static int decreaseButton = 2130968939;
        public static int default_screen = 2130968946;
        public static int fadeDelay = 2130969054;
        public static int fadeLength = 2130969055;
        public static int fades = 2130969056;
        public static int fillColor = 2130969062;
        public static int footerColor = 2130969113;
        public static int footerIndicatorHeight = 2130969114;
        public static int footerIndicatorStyle = 2130969115;
        public static int footerIndicatorUnderlinePadding = 2130969116;
        public static int footerLineHeight = 2130969117;
        public static int footerPadding = 2130969118;
        public static int gapWidth = 2130969125;
        public static int handle = 2130969130;
        public static int idleTimeout = 2130969161;
        public static int increaseButton = 2130969165;
        public static int labelerClass = 2130969220;
        public static int labelerFormat = 2130969221;
        public static int linePosition = 2130969303;
        public static int lineWidth = 2130969305;
        public static int linearFlying = 2130969306;
        public static int openedHandle = 2130969462;
        public static int pageColor = 2130969477;
        public static int position = 2130969504;
        public static int radius = 2130969528;
        public static int selectedBold = 2130969562;
        public static int selectedColor = 2130969563;
        public static int snap = 2130969607;
        public static int strokeColor = 2130969639;
        public static int strokeWidth = 2130969640;
        public static int titlePadding = 2130969800;
        public static int topPadding = 2130969816;
        public static int transitionDrawable = 2130969835;
        public static int transitionDrawableLength = 2130969836;
        public static int transitionTextColorDown = 2130969841;
        public static int transitionTextColorUp = 2130969842;
        public static int unselectedColor = 2130969847;
        public static int vpiCirclePageIndicatorStyle = 2130969860;
        public static int vpiIconPageIndicatorStyle = 2130969861;
        public static int vpiLinePageIndicatorStyle = 2130969862;
        public static int vpiTabPageIndicatorStyle = 2130969863;
        public static int vpiTitlePageIndicatorStyle = 2130969864;
        public static int vpiUnderlinePageIndicatorStyle = 2130969865;
        public static int weight = 2130969872;
    }

    public static final class bool {
        private bool() {
        }

        public static int default_circle_indicator_centered = 2131034116;
        public static int default_circle_indicator_snap = 2131034117;
        public static int default_line_indicator_centered = 2131034118;
        public static int default_title_indicator_selected_bold = 2131034119;
        public static int default_underline_indicator_fades = 2131034120;
    }

    public static final class color {
        private color() {
        }

        public static int dark_grey = 2131099710;
        public static int default_circle_indicator_fill_color = 2131099711;
        public static int default_circle_indicator_page_color = 2131099712;
        public static int default_circle_indicator_stroke_color = 2131099713;
        public static int default_line_indicator_selected_color = 2131099714;
        public static int default_line_indicator_unselected_color = 2131099715;
        public static int default_title_indicator_footer_color = 2131099716;
        public static int default_title_indicator_selected_color = 2131099717;
        public static int default_title_indicator_text_color = 2131099718;
        public static int default_underline_indicator_selected_color = 2131099719;
        public static int light_blue = 2131099770;
        public static int vpi__background_holo_dark = 2131100462;
        public static int vpi__background_holo_light = 2131100463;
        public static int vpi__bright_foreground_disabled_holo_dark = 2131100464;
        public static int vpi__bright_foreground_disabled_holo_light = 2131100465;
        public static int vpi__bright_foreground_holo_dark = 2131100466;
        public static int vpi__bright_foreground_holo_light = 2131100467;
        public static int vpi__bright_foreground_inverse_holo_dark = 2131100468;
        public static int vpi__bright_foreground_inverse_holo_light = 2131100469;
        public static int vpi__dark_theme = 2131100470;
        public static int vpi__light_theme = 2131100471;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int default_circle_indicator_radius = 2131165282;
        public static int default_circle_indicator_stroke_width = 2131165283;
        public static int default_line_indicator_gap_width = 2131165285;
        public static int default_line_indicator_line_width = 2131165286;
        public static int default_line_indicator_stroke_width = 2131165287;
        public static int default_title_indicator_clip_padding = 2131165288;
        public static int default_title_indicator_footer_indicator_height = 2131165289;
        public static int default_title_indicator_footer_indicator_underline_padding = 2131165290;
        public static int default_title_indicator_footer_line_height = 2131165291;
        public static int default_title_indicator_footer_padding = 2131165292;
        public static int default_title_indicator_text_size = 2131165293;
        public static int default_title_indicator_title_padding = 2131165294;
        public static int default_title_indicator_top_padding = 2131165295;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int btn_default = 2131230856;
        public static int btn_default_normal = 2131230857;
        public static int btn_default_normal_disable = 2131230858;
        public static int btn_default_normal_disable_focused = 2131230859;
        public static int btn_default_pressed = 2131230860;
        public static int btn_default_selected = 2131230861;
        public static int btn_dropdown = 2131230862;
        public static int btn_dropdown_normal = 2131230863;
        public static int btn_dropdown_pressed = 2131230864;
        public static int btn_dropdown_selected = 2131230865;
        public static int edit_text = 2131230907;
        public static int i_btn = 2131230920;
        public static int i_btn_normal = 2131230921;
        public static int i_btn_pressed = 2131230922;
        public static int icon = 2131230997;
        public static int left_shadow = 2131231010;
        public static int left_switcher_collapsed = 2131231011;
        public static int left_switcher_collapsed_background = 2131231012;
        public static int left_switcher_collapsed_focused = 2131231013;
        public static int left_switcher_collapsed_selected = 2131231014;
        public static int left_switcher_expanded = 2131231015;
        public static int left_switcher_expanded_background = 2131231016;
        public static int left_switcher_expanded_focused = 2131231017;
        public static int left_switcher_expanded_selected = 2131231018;
        public static int right_shadow = 2131231106;
        public static int slider_back = 2131231109;
        public static int textfield_default = 2131231114;
        public static int textfield_disabled = 2131231115;
        public static int textfield_disabled_selected = 2131231116;
        public static int textfield_pressed = 2131231117;
        public static int textfield_selected = 2131231118;
        public static int timepicker_down_btn = 2131231119;
        public static int timepicker_down_disabled = 2131231120;
        public static int timepicker_down_disabled_focused = 2131231121;
        public static int timepicker_down_normal = 2131231122;
        public static int timepicker_down_pressed = 2131231123;
        public static int timepicker_down_selected = 2131231124;
        public static int timepicker_input = 2131231125;
        public static int timepicker_input_disabled = 2131231126;
        public static int timepicker_input_normal = 2131231127;
        public static int timepicker_input_pressed = 2131231128;
        public static int timepicker_input_selected = 2131231129;
        public static int timepicker_up_btn = 2131231130;
        public static int timepicker_up_disabled = 2131231131;
        public static int timepicker_up_disabled_focused = 2131231132;
        public static int timepicker_up_normal = 2131231133;
        public static int timepicker_up_pressed = 2131231134;
        public static int timepicker_up_selected = 2131231135;
        public static int title_bar = 2131231136;
        public static int vpi__tab_indicator = 2131231141;
        public static int vpi__tab_selected_focused_holo = 2131231142;
        public static int vpi__tab_selected_holo = 2131231143;
        public static int vpi__tab_selected_pressed_holo = 2131231144;
        public static int vpi__tab_unselected_focused_holo = 2131231145;
        public static int vpi__tab_unselected_holo = 2131231146;
        public static int vpi__tab_unselected_pressed_holo = 2131231147;
    }

    public static final class id {
        private id() {
        }

        public static int bottom = 2131296359;
        public static int btnSelect = 2131296366;
        public static int checkBox = 2131296440;
        public static int checkBoxCredentialsShowPassword = 2131296441;
        public static int dateSliderButLayout = 2131296480;
        public static int dateSliderCancelButton = 2131296481;
        public static int dateSliderContainer = 2131296482;
        public static int dateSliderOkButton = 2131296483;
        public static int dateSliderTitleText = 2131296484;
        public static int decrement = 2131296489;
        public static int editTextCredentialsDialogPassword = 2131296535;
        public static int editTextCredentialsDialogUsername = 2131296536;
        public static int editTextEditTextDialog = 2131296547;
        public static int imageViewListItem = 2131296629;
        public static int increment = 2131296642;
        public static int left = 2131296656;
        public static int none = 2131296848;
        public static int pref_num_picker = 2131296887;
        public static int right = 2131296932;
        public static int textViewCredentialsDialog = 2131297087;
        public static int textViewEditTextDialog = 2131297155;
        public static int textViewListItem = 2131297185;
        public static int textViewText = 2131297404;
        public static int timepicker_input = 2131297433;
        public static int top = 2131297445;
        public static int triangle = 2131297458;
        public static int underline = 2131297460;
    }

    public static final class integer {
        private integer() {
        }

        public static int default_circle_indicator_orientation = 2131361798;
        public static int default_title_indicator_footer_indicator_style = 2131361799;
        public static int default_title_indicator_line_position = 2131361800;
        public static int default_underline_indicator_fade_delay = 2131361801;
        public static int default_underline_indicator_fade_length = 2131361802;
    }

    public static final class layout {
        private layout() {
        }

        public static int altdateslider = 2131492892;
        public static int autocompletetextview_extended = 2131492898;
        public static int checkbox_dialog = 2131492909;
        public static int credentials_dialog = 2131492910;
        public static int customdateslider = 2131492912;
        public static int datetimeslider = 2131492913;
        public static int defaultdateslider = 2131492914;
        public static int dialogbuttons = 2131492947;
        public static int dialogbuttons_v14 = 2131492948;
        public static int dialogtitle = 2131492949;
        public static int edittext_dialog = 2131492952;
        public static int imagelist_item = 2131492981;
        public static int monthyeardateslider = 2131493057;
        public static int number_picker = 2131493098;
        public static int number_picker_pref = 2131493099;
        public static int timeslider = 2131493147;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131886112;
        public static int cancel = 2131886145;
        public static int dateSliderTitle = 2131886192;
        public static int dialog_cancel = 2131886201;
        public static int dialog_ok = 2131886203;
        public static int hello = 2131886305;
        public static int password = 2131886586;
        public static int show_password = 2131886666;
        public static int username = 2131886749;
    }

    public static final class style {
        private style() {
        }

        public static int Scroller = 2131951997;
        public static int TextAppearance_TabPageIndicator = 2131952185;
        public static int Theme_PageIndicatorDefaults = 2131952295;
        public static int Widget = 2131952410;
        public static int Widget_AbsListView = 2131952411;
        public static int Widget_Button = 2131952485;
        public static int Widget_EditText = 2131952499;
        public static int Widget_IconPageIndicator = 2131952500;
        public static int Widget_ListView = 2131952501;
        public static int Widget_Spinner = 2131952799;
        public static int Widget_TabPageIndicator = 2131952801;
        public static int Widget_TextView = 2131952802;
        public static int iBtn = 2131952818;
        public static int iWindowTitleBackground = 2131952819;
        public static int numberPickerText = 2131952821;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] CirclePageIndicator = {android.R.attr.orientation, android.R.attr.background,
                R.attr.centered, R.attr.fillColor, R.attr.pageColor, R.attr.radius, R.attr.snap, R.attr.strokeColor,
                R.attr.strokeWidth};
        public static int CirclePageIndicator_android_background = 1;
        public static int CirclePageIndicator_android_orientation = 0;
        public static int CirclePageIndicator_centered = 2;
        public static int CirclePageIndicator_fillColor = 3;
        public static int CirclePageIndicator_pageColor = 4;
        public static int CirclePageIndicator_radius = 5;
        public static int CirclePageIndicator_snap = 6;
        public static int CirclePageIndicator_strokeColor = 7;
        public static int CirclePageIndicator_strokeWidth = 8;
        public static int[] FlingAndScrollViewer = {R.attr.default_screen};
        public static int FlingAndScrollViewer_default_screen = 0;
        public static int[] LinePageIndicator = {android.R.attr.background, R.attr.centered, R.attr.gapWidth,
                R.attr.lineWidth, R.attr.selectedColor, R.attr.strokeWidth, R.attr.unselectedColor};
        public static int LinePageIndicator_android_background = 0;
        public static int LinePageIndicator_centered = 1;
        public static int LinePageIndicator_gapWidth = 2;
        public static int LinePageIndicator_lineWidth = 3;
        public static int LinePageIndicator_selectedColor = 4;
        public static int LinePageIndicator_strokeWidth = 5;
        public static int LinePageIndicator_unselectedColor = 6;
        public static int[] Panel = {R.attr.animationDuration, R.attr.closedHandle, R.attr.content, R.attr.handle,
                R.attr.linearFlying, R.attr.openedHandle, R.attr.position, R.attr.weight};
        public static int Panel_animationDuration = 0;
        public static int Panel_closedHandle = 1;
        public static int Panel_content = 2;
        public static int Panel_handle = 3;
        public static int Panel_linearFlying = 4;
        public static int Panel_openedHandle = 5;
        public static int Panel_position = 6;
        public static int Panel_weight = 7;
        public static int[] ScrollLayout = {R.attr.childHeight, R.attr.childWidth, R.attr.labelerClass,
                R.attr.labelerFormat};
        public static int ScrollLayout_childHeight = 0;
        public static int ScrollLayout_childWidth = 1;
        public static int ScrollLayout_labelerClass = 2;
        public static int ScrollLayout_labelerFormat = 3;
        public static int[] SmoothButton = {R.attr.transitionDrawable, R.attr.transitionDrawableLength,
                R.attr.transitionTextColorDown, R.attr.transitionTextColorUp};
        public static int SmoothButton_transitionDrawable = 0;
        public static int SmoothButton_transitionDrawableLength = 1;
        public static int SmoothButton_transitionTextColorDown = 2;
        public static int SmoothButton_transitionTextColorUp = 3;
        public static int[] Switcher = {R.attr.animationDuration, R.attr.decreaseButton, R.attr.idleTimeout,
                R.attr.increaseButton};
        public static int Switcher_animationDuration = 0;
        public static int Switcher_decreaseButton = 1;
        public static int Switcher_idleTimeout = 2;
        public static int Switcher_increaseButton = 3;
        public static int[] TitlePageIndicator = {android.R.attr.textSize, android.R.attr.textColor,
                android.R.attr.background, R.attr.clipPadding, R.attr.footerColor, R.attr.footerIndicatorHeight,
                R.attr.footerIndicatorStyle, R.attr.footerIndicatorUnderlinePadding, R.attr.footerLineHeight,
                R.attr.footerPadding, R.attr.linePosition, R.attr.selectedBold, R.attr.selectedColor, R.attr.titlePadding,
                R.attr.topPadding};
        public static int TitlePageIndicator_android_background = 2;
        public static int TitlePageIndicator_android_textColor = 1;
        public static int TitlePageIndicator_android_textSize = 0;
        public static int TitlePageIndicator_clipPadding = 3;
        public static int TitlePageIndicator_footerColor = 4;
        public static int TitlePageIndicator_footerIndicatorHeight = 5;
        public static int TitlePageIndicator_footerIndicatorStyle = 6;
        public static int TitlePageIndicator_footerIndicatorUnderlinePadding = 7;
        public static int TitlePageIndicator_footerLineHeight = 8;
        public static int TitlePageIndicator_footerPadding = 9;
        public static int TitlePageIndicator_linePosition = 10;
        public static int TitlePageIndicator_selectedBold = 11;
        public static int TitlePageIndicator_selectedColor = 12;
        public static int TitlePageIndicator_titlePadding = 13;
        public static int TitlePageIndicator_topPadding = 14;
        public static int[] UnderlinePageIndicator = {android.R.attr.background, R.attr.fadeDelay, R.attr.fadeLength,
                R.attr.fades, R.attr.selectedColor};
        public static int UnderlinePageIndicator_android_background = 0;
        public static int UnderlinePageIndicator_fadeDelay = 1;
        public static int UnderlinePageIndicator_fadeLength = 2;
        public static int UnderlinePageIndicator_fades = 3;
        public static int UnderlinePageIndicator_selectedColor = 4;
        public static int[] ViewPagerIndicator = {R.attr.vpiCirclePageIndicatorStyle, R.attr.vpiIconPageIndicatorStyle,
                R.attr.vpiLinePageIndicatorStyle, R.attr.vpiTabPageIndicatorStyle, R.attr.vpiTitlePageIndicatorStyle,
                R.attr.vpiUnderlinePageIndicatorStyle};
        public static int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        public static int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;
        public static int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    }
}
