/*
 * Holds shared constants: website addresses built by joining a base URL to a relative path,
 * integer return flags for failure, empty result and success, list-size and text-length limits,
 * and type codes for health blogs, mofang foods and mofang blogs.
 */
package fennolix.administrator.com.library.api;

/**
 * Every field is a static final compile-time constant, so callers inline the values and must be
 * recompiled when one changes.
 */
public class Constants {

    /*********************地址************************/
    //主站
    public static final String HOST_URL = "http://www.meishichina.com";

    //菜谱魔方
    public static final String MOFANG_URL = HOST_URL + "/mofang/";

    //微食谱
    public static final String HOME_URL = "http://home.meishichina.com/";

    //进入微食谱后查询首页标签
    public static final String KAIWEI_URL = HOME_URL + "recipe/kaiweicai/";
    /**
     * HOME_URL ends with a slash, so this relative path follows it directly to form the home URL
     * plus recipe/jiachang/.
     */
    public static final String JIACHANG_URL = HOME_URL + "recipe/jiachang/";
    public static final String SIFANG_URL = HOME_URL + "recipe/sifangcai/";
    public static final String SEARCH_URL = HOME_URL + "/search/";

    //健康
    public static final String HEALTH_URL = HOST_URL + "/Health/";
    /**********************************************/


    /*********************返回码***********************/
    //执行失败
    public static final int RETURN_FLAG_FAIL = -1;
    //结果为空
    public static final int RETURN_FLAG_NULL = 0;
    //执行成功
    public static final int RETURN_FLAG_SUCCESS = 1;
    /*********************************************/

    //显示list最多多少条
    public static final int MORE_FOOD_LIST_COUNT = 24;
    //显示list最多多少条
    public static final int FOOD_LIST_COUNT = 10;
    //text最多多少字
    public static final int SPEECH_TEXT_LENGTH = 512;


    /*********************常亮**********************/
    //普通blog
    public static final int HEALTH_BLOG_TYPE = 0;
    //魔方food
    public static final int MOFANG_FOOD_TYPE = 1;
    //魔方blog
    public static final int MOFANG_BLOG_TYPE = 2;
    /*************************************************/
}
