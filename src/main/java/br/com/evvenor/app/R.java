package br.com.evvenor.app;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int metaButtonBarButtonStyle = 2130903858;
        public static int metaButtonBarStyle = 2130903859;

        private attr() {
        }
    }

    public static final class color {
        public static int annotationTileFillColor = 2131034141;
        public static int annotationTileFillColorBlack = 2131034142;
        public static int annotationTileFillColorTransparent = 2131034143;
        public static int annotationTileStrokeColor = 2131034144;
        public static int blackfolha = 2131034149;
        public static int colorAccent = 2131034168;
        public static int colorPrimary = 2131034169;
        public static int colorPrimaryDark = 2131034170;
        public static int drawerMenuForegroundColor = 2131034241;
        public static int drawerMenuHighlightColor = 2131034242;
        public static int drawerSubMenuBackgroundtColor = 2131034243;
        public static int headerBg = 2131034248;
        public static int ic_launcher_background = 2131034251;
        public static int issueTabSelected = 2131034252;
        public static int issueTabUnselected = 2131034253;
        public static int searchFade = 2131034921;
        public static int topMenuForegroundColor = 2131034934;

        private color() {
        }
    }

    public static final class dimen {
        public static int annotation_toolbar_height = 2131099729;
        public static int annotation_toolbar_width = 2131099730;
        public static int issue_page_height = 2131099822;
        public static int issue_page_width = 2131099823;
        public static int topHeaderHeight = 2131100477;
        public static int youtube_controls_height = 2131100478;
        public static int youtube_popup_height = 2131100479;
        public static int youtube_popup_width = 2131100480;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int annotation_tile = 2131165303;
        public static int annotation_tile_ad = 2131165304;
        public static int annotation_toolbar = 2131165305;
        public static int annotation_toolbar_folha = 2131165306;
        public static int annotation_toolbar_open = 2131165307;
        public static int annotation_toolbar_share = 2131165308;
        public static int bg_issue_toolbar = 2131165311;
        public static int bg_search_button = 2131165312;
        public static int bottom_menu_color = 2131165313;
        public static int calendar_day_bg = 2131165322;
        public static int cover_holder = 2131165365;
        public static int cross = 2131165366;
        public static int edition_assine_bg = 2131165372;
        public static int edition_count_badge_bg = 2131165373;
        public static int edition_tab_underline = 2131165374;
        public static int folha_logo_icon_large = 2131165375;
        public static int folha_logo_icon_small = 2131165376;
        public static int ic_account = 2131165379;
        public static int ic_action_favorite = 2131165380;
        public static int ic_action_print = 2131165381;
        public static int ic_action_unfavorite = 2131165382;
        public static int ic_alert = 2131165383;
        public static int ic_back = 2131165385;
        public static int ic_bottomsheet_draggy = 2131165386;
        public static int ic_click_link = 2131165394;
        public static int ic_close = 2131165396;
        public static int ic_contact_support = 2131165397;
        public static int ic_credit_card = 2131165398;
        public static int ic_edition_edit = 2131165399;
        public static int ic_edition_edit_selected = 2131165400;
        public static int ic_edition_issue_select = 2131165401;
        public static int ic_edition_search = 2131165402;
        public static int ic_edition_sort = 2131165403;
        public static int ic_feed = 2131165404;
        public static int ic_home = 2131165405;
        public static int ic_issue_cover_save = 2131165406;
        public static int ic_issue_cover_saved = 2131165407;
        public static int ic_issue_download = 2131165408;
        public static int ic_issue_downloaded = 2131165409;
        public static int ic_issue_more = 2131165410;
        public static int ic_issue_pages = 2131165411;
        public static int ic_issue_share = 2131165412;
        public static int ic_keys = 2131165414;
        public static int ic_launcher_foreground = 2131165415;
        public static int ic_logged = 2131165416;
        public static int ic_logo = 2131165417;
        public static int ic_mail = 2131165421;
        public static int ic_membership = 2131165422;
        public static int ic_menu = 2131165423;
        public static int ic_menu_account_password = 2131165424;
        public static int ic_menu_arrow_down = 2131165425;
        public static int ic_menu_arrow_left = 2131165426;
        public static int ic_menu_arrow_right = 2131165427;
        public static int ic_menu_arrow_right_dark = 2131165428;
        public static int ic_menu_arrow_up = 2131165429;
        public static int ic_menu_article = 2131165430;
        public static int ic_menu_auth = 2131165431;
        public static int ic_menu_clube = 2131165432;
        public static int ic_menu_config = 2131165433;
        public static int ic_menu_edition = 2131165434;
        public static int ic_menu_folha = 2131165435;
        public static int ic_menu_home = 2131165436;
        public static int ic_menu_jogos = 2131165437;
        public static int ic_menu_newsletter = 2131165438;
        public static int ic_menu_notify = 2131165439;
        public static int ic_menu_profile = 2131165440;
        public static int ic_menu_restaurant = 2131165441;
        public static int ic_menu_sections = 2131165442;
        public static int ic_menu_share = 2131165443;
        public static int ic_menu_subscription = 2131165444;
        public static int ic_menu_text = 2131165445;
        public static int ic_notifications = 2131165450;
        public static int ic_onboarding_page_off = 2131165451;
        public static int ic_onboarding_page_on = 2131165452;
        public static int ic_person = 2131165453;
        public static int ic_profile = 2131165454;
        public static int ic_reader = 2131165455;
        public static int ic_retry = 2131165456;
        public static int ic_search_calendar = 2131165458;
        public static int ic_search_clear = 2131165459;
        public static int ic_snackbar = 2131165460;
        public static int issue_gift_email = 2131165462;
        public static int issue_gift_whatsapp = 2131165463;
        public static int issue_tab_item_bg = 2131165464;
        public static int issue_tabs_bg = 2131165465;
        public static int loading_bg = 2131165466;
        public static int onboarding_page1 = 2131165548;
        public static int onboarding_page2 = 2131165549;
        public static int onboarding_page3 = 2131165550;
        public static int onboarding_page4 = 2131165551;
        public static int onboarding_page5 = 2131165552;
        public static int page_holder = 2131165553;
        public static int page_holder_double = 2131165554;
        public static int page_holder_landscape = 2131165555;
        public static int page_holder_temp = 2131165556;
        public static int panel_rounded_rect = 2131165557;
        public static int panel_rounded_rect2 = 2131165558;
        public static int panel_rounded_rect2_blue = 2131165559;
        public static int panel_rounded_rect3 = 2131165560;
        public static int panel_rounded_rect4 = 2131165561;
        public static int pause = 2131165562;
        public static int search = 2131165563;
        public static int search_blank = 2131165564;
        public static int small_icon = 2131165565;
        public static int splash_logo = 2131165566;
        public static int youtube_logo = 2131165570;
        public static int yt_player_close = 2131165571;
        public static int yt_player_maximize = 2131165572;
        public static int yt_player_minimize = 2131165573;

        private drawable() {
        }
    }

    public static final class font {
        public static int crimsontext_bold = 2131230720;
        public static int crimsontext_bolditalic = 2131230721;
        public static int crimsontext_italic = 2131230722;
        public static int crimsontext_roman = 2131230723;
        public static int crimsontext_semibold = 2131230724;
        public static int crimsontext_semibolditalic = 2131230725;
        public static int folha_grafico_black = 2131230726;
        public static int folha_grafico_blackitalic = 2131230727;
        public static int folha_grafico_bolditalic = 2131230728;
        public static int folha_grafico_light = 2131230729;
        public static int folha_grafico_lightitalic = 2131230730;
        public static int folha_grafico_mediumitalic = 2131230731;
        public static int folha_grafico_regularitalic = 2131230732;
        public static int folha_texto_bolditalic = 2131230733;
        public static int folha_texto_heavy = 2131230734;
        public static int folha_texto_heavyitalic = 2131230735;
        public static int folha_texto_light = 2131230736;
        public static int folha_texto_regular = 2131230737;
        public static int folha_texto_regularitalic = 2131230738;
        public static int folhagrafico_bold = 2131230739;
        public static int folhagrafico_medium = 2131230740;
        public static int folhagrafico_regular = 2131230741;
        public static int folhaii_bold = 2131230742;
        public static int folhaii_semibold = 2131230743;
        public static int folhaii_semibolditalic = 2131230744;
        public static int folhatexto_bold = 2131230745;
        public static int folhatexto_light = 2131230746;
        public static int folhatexto_lightitalic = 2131230747;
        public static int metaserifpro_bold = 2131230748;
        public static int roboto_black = 2131230749;
        public static int roboto_blackitalic = 2131230750;
        public static int roboto_bold = 2131230751;
        public static int roboto_bolditalic = 2131230752;
        public static int roboto_italic = 2131230753;
        public static int roboto_light = 2131230754;
        public static int roboto_lightitalic = 2131230755;
        public static int roboto_medium = 2131230756;
        public static int roboto_mediumitalic = 2131230757;
        public static int roboto_regular = 2131230758;
        public static int roboto_thin = 2131230759;
        public static int roboto_thinitalic = 2131230760;

        private font() {
        }
    }

    public static final class id {
        public static int action_edition = 2131296318;
        public static int action_folha_games = 2131296319;
        public static int action_home = 2131296320;
        public static int action_minhafolha = 2131296324;
        public static int action_sections = 2131296328;
        public static int ad_icon = 2131296332;
        public static int ad_label = 2131296333;
        public static int ad_main_text = 2131296334;
        public static int ad_tile = 2131296335;
        public static int annotationGift = 2131296347;
        public static int annotationOpen = 2131296348;
        public static int annotationShare = 2131296349;
        public static int authError = 2131296355;
        public static int back = 2131296361;
        public static int border = 2131296368;
        public static int bottomMenu = 2131296370;
        public static int bottomMenuHolder = 2131296371;
        public static int calendarView = 2131296385;
        public static int cancelButton = 2131296387;
        public static int close = 2131296407;
        public static int connectionError = 2131296423;
        public static int container = 2131296425;
        public static int content = 2131296426;
        public static int coverImage = 2131296434;
        public static int dateFilter = 2131296442;
        public static int dateLabel = 2131296443;
        public static int dateTitle = 2131296444;
        public static int editActions = 2131296480;
        public static int editButton = 2131296481;
        public static int editCancel = 2131296482;
        public static int editRemove = 2131296483;
        public static int edition = 2131296486;
        public static int error = 2131296496;
        public static int error_retry = 2131296497;
        public static int error_title = 2131296498;
        public static int exFourDayText = 2131296500;
        public static int exFourHeaderText = 2131296501;
        public static int exFourRoundBgView = 2131296502;
        public static int exitText = 2131296503;
        public static int filterButton = 2131296512;
        public static int filterContainer = 2131296513;
        public static int fragmentContainer = 2131296524;
        public static int giftBottomSheet = 2131296530;
        public static int header = 2131296537;
        public static int headerTitle = 2131296538;
        public static int homeWebviewHolder = 2131296544;
        public static int icon = 2131296548;
        public static int imageView = 2131296555;
        public static int imageView2 = 2131296556;
        public static int imageView3 = 2131296557;
        public static int imageViewHolder = 2131296558;
        public static int indexBottomSheet = 2131296562;
        public static int internalLoading = 2131296565;
        public static int internalLoadingLabel = 2131296566;
        public static int internalLoadingLabelMain = 2131296567;
        public static int internalLoadingProgress = 2131296568;
        public static int issueGiftEmail = 2131296571;
        public static int issueGiftWhatsapp = 2131296572;
        public static int issueSaveButton = 2131296573;
        public static int label = 2131296578;
        public static int labelBackground = 2131296579;
        public static int labelCaderno = 2131296580;
        public static int labelDate = 2131296581;
        public static int labelOcorrencias = 2131296582;
        public static int loading = 2131296595;
        public static int loadingContainer = 2131296596;
        public static int loginLink = 2131296597;
        public static int logo = 2131296598;
        public static int main = 2131296600;
        public static int mainView = 2131296601;
        public static int mark = 2131296602;
        public static int menuContent = 2131296629;
        public static int menuFooter = 2131296630;
        public static int menuHeader = 2131296631;
        public static int menuHeaderDiv = 2131296632;
        public static int menuRoot = 2131296633;
        public static int menuScroll = 2131296634;
        public static int notificationsLink = 2131296689;
        public static int offlineCountLabel = 2131296691;
        public static int overlayHolder = 2131296713;
        public static int page1 = 2131296717;
        public static int page2 = 2131296718;
        public static int page3 = 2131296719;
        public static int page4 = 2131296720;
        public static int page5 = 2131296721;
        public static int profile = 2131296737;
        public static int profileMenu = 2131296738;
        public static int profile_logged = 2131296739;
        public static int profile_not_logged = 2131296740;
        public static int radioGroupTheme = 2131296745;
        public static int radioThemeDark = 2131296746;
        public static int radioThemeLight = 2131296747;
        public static int radio_edition = 2131296748;
        public static int radio_home = 2131296749;
        public static int recyclerView = 2131296752;
        public static int removeAllButton = 2131296753;
        public static int resultCountLabel = 2131296755;
        public static int retryButton = 2131296756;
        public static int scrollView = 2131296772;
        public static int search = 2131296774;
        public static int searchBackground = 2131296775;
        public static int searchBottomSheet = 2131296776;
        public static int searchButton = 2131296777;
        public static int searchClear = 2131296778;
        public static int searchInput = 2131296779;
        public static int searchQuery = 2131296780;
        public static int searchResults = 2131296781;
        public static int sectionsMenu = 2131296792;
        public static int selectButton = 2131296793;
        public static int selectedDate = 2131296796;
        public static int skip = 2131296805;
        public static int snackbar = 2131296810;
        public static int snackbarOverlay = 2131296811;
        public static int snackbarView = 2131296812;
        public static int snackbar_icon = 2131296814;
        public static int snackbar_title = 2131296816;
        public static int subMenuContent = 2131296841;
        public static int subTitle = 2131296842;
        public static int subscribeButton = 2131296845;
        public static int subtitle = 2131296846;
        public static int tabCadernos = 2131296848;
        public static int tabDate = 2131296849;
        public static int tabEdition = 2131296850;
        public static int tabHome = 2131296851;
        public static int tabLastEditions = 2131296852;
        public static int tabLastEditionsLine = 2131296853;
        public static int tabMyEditions = 2131296855;
        public static int tabMyEditionsLine = 2131296856;
        public static int tabPaginas = 2131296857;
        public static int tabQuery = 2131296858;
        public static int text = 2131296872;
        public static int textView = 2131296879;
        public static int textView2 = 2131296880;
        public static int textView3 = 2131296881;
        public static int textView4 = 2131296882;
        public static int textView5 = 2131296883;
        public static int textView6 = 2131296884;
        public static int textView7 = 2131296885;
        public static int tile = 2131296896;
        public static int toolbar = 2131296902;
        public static int toolbarAvailableOffline = 2131296903;
        public static int toolbarFavorite = 2131296904;
        public static int toolbarRoot = 2131296905;
        public static int toolbarShadow = 2131296906;
        public static int toolbarShare = 2131296907;
        public static int toolbarShowPages = 2131296908;
        public static int topic_switch = 2131296911;
        public static int topics_list = 2131296912;
        public static int viewHolder = 2131296933;
        public static int viewPager = 2131296934;
        public static int weekdaysLabel = 2131296944;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_content = 2131492892;
        public static int activity_issue = 2131492893;
        public static int activity_main = 2131492894;
        public static int activity_notifications = 2131492895;
        public static int activity_onboarding = 2131492896;
        public static int activity_splash = 2131492897;
        public static int activity_subscription_offer = 2131492898;
        public static int activity_tab_config = 2131492899;
        public static int drawer_menu_item = 2131492923;
        public static int drawer_menu_theme_switch = 2131492924;
        public static int fragment_content = 2131492925;
        public static int fragment_edition = 2131492926;
        public static int fragment_home = 2131492927;
        public static int fragment_profile = 2131492928;
        public static int fragment_sections = 2131492929;
        public static int include_header_content = 2131492932;
        public static int include_header_logo_profile = 2131492933;
        public static int include_loading_strip = 2131492934;
        public static int layout_annotation_overlay_ad = 2131492935;
        public static int layout_annotation_overlay_tile = 2131492936;
        public static int layout_annotation_overlay_tile_ad = 2131492937;
        public static int layout_annotation_toolbar = 2131492938;
        public static int layout_edition_cover_page = 2131492939;
        public static int layout_edition_last_editions = 2131492940;
        public static int layout_edition_my_editions = 2131492941;
        public static int layout_edition_my_editions_favorites = 2131492942;
        public static int layout_edition_my_editions_offline = 2131492943;
        public static int layout_edition_search = 2131492944;
        public static int layout_edition_search_results = 2131492945;
        public static int layout_filter = 2131492946;
        public static int layout_filter_item = 2131492947;
        public static int layout_issue_bottomsheet = 2131492948;
        public static int layout_issue_bottomsheet_page = 2131492949;
        public static int layout_issue_gift_bottomsheet = 2131492950;
        public static int layout_issue_page = 2131492951;
        public static int layout_issue_page_double = 2131492952;
        public static int layout_issue_page_landscape = 2131492953;
        public static int layout_issue_search_result_page = 2131492954;
        public static int layout_menu_profile = 2131492955;
        public static int layout_myeditions_dialog_edit = 2131492956;
        public static int layout_onboarding_page1 = 2131492957;
        public static int layout_onboarding_page2 = 2131492958;
        public static int layout_onboarding_page3 = 2131492959;
        public static int layout_onboarding_page4 = 2131492960;
        public static int layout_onboarding_page5 = 2131492961;
        public static int layout_search = 2131492962;
        public static int layout_search_calendar = 2131492963;
        public static int layout_search_calendar_day = 2131492964;
        public static int layout_search_calendar_month_header = 2131492965;
        public static int layout_search_calendar_month_legend = 2131492966;
        public static int layout_search_datepicker = 2131492967;
        public static int layout_search_query = 2131492968;
        public static int layout_sections = 2131492969;
        public static int layout_tabconfigsnackbar = 2131492970;
        public static int topic_item = 2131493047;

        private layout() {
        }
    }

    public static final class menu {
        public static int main = 2131623936;
        public static int navigation = 2131623937;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int ad_toque_para_ver = 2131886107;
        public static int analytics_ua = 2131886108;
        public static int app_name = 2131886110;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886129;
        public static int comscore_label_cs_ucfr = 2131886171;
        public static int comscore_label_cs_ucfr_value = 2131886172;
        public static int comscore_publisher_id = 2131886173;
        public static int comscore_publisher_secret = 2131886174;
        public static int default_push_topic = 2131886176;
        public static int default_topic = 2131886177;
        public static int default_web_client_id = 2131886178;
        public static int facebook_app_id = 2131886184;
        public static int fb_login_protocol_scheme = 2131886188;
        public static int firebase_database_url = 2131886190;
        public static int gcm_defaultSenderId = 2131886191;
        public static int google_api_key = 2131886192;
        public static int google_app_id = 2131886193;
        public static int google_crash_reporting_api_key = 2131886194;
        public static int google_storage_bucket = 2131886195;
        public static int issue_auth_error_text = 2131886198;
        public static int message_downloading_edition = 2131886238;
        public static int message_removing_edition = 2131886239;
        public static int navigation_drawer_close = 2131886303;
        public static int navigation_drawer_open = 2131886304;
        public static int project_id = 2131886310;
        public static int publicidade_interativa = 2131886311;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131951627;
        public static int AppTheme_NoActionBar = 2131951628;
        public static int BottomNavigationView = 2131951905;
        public static int BottomNavigationView_Active = 2131951906;
        public static int Theme_AppCompat_Light_NoActionBar_FullScreen = 2131952183;
        public static int onboarding_text = 2131952775;
        public static int search_button = 2131952776;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] ButtonBarContainerTheme = {2130903858, 2130903859};
        public static int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
        public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;

        private styleable() {
        }
    }
}
