/*
 * Collects the server endpoint addresses as string constants. INDEX is read once from the system
 * property dzkp.index, or a built-in fallback, when the class initializes. Every other constant is
 * INDEX followed by a relative path, fixed at that same moment. A base set after the class is
 * first touched therefore changes nothing. The class holds only these concatenations and sends no
 * requests.
 */
package com.sx.themasseskpclient.net;

/**
 * For example, with dzkp.index unset, LOGINPHONE is the fallback base plus
 * appsite/phoneUser/loginPhone; launching with the property set swaps only the base part and
 * leaves every suffix as written.
 */
public class Urls {
    //启动第一个页面
    public static final String INDEX = System.getProperty("dzkp.index", "https://203.0.113.1:8087/dzkp/");
    //登录
    public static final String LOGINPHONE = INDEX + "appsite/phoneUser/loginPhone";
    //向服务器发送短信验证码    注册
    public static final String SENDPHONECHECK = INDEX + "appsite/phoneUser/sendPhoneCheckCodeRegUser";
    //向服务器发送短信验证码    忘记密码
    public static final String SENDPHONECHECKWJMM = INDEX + "appsite/sendPhoneCheckCode";
    //重置密码
    public static final String RESETPWD = INDEX + "appsite/resetPsw";
    //注册
    public static final String REGISTER = INDEX + "appsite/phoneUser/regUser";
    //获取用户信息
    public static final String USERINFO = INDEX + "appsite/phoneUser/selectUserInfo";
    //签到信息
    public static final String SIGN = INDEX + "appsite/phoneUser/setSign";
    // 签到历史
    public static final String SIGNLIST = INDEX + "appsite/phoneUser/selectSignList";
    //上传消息异步
    public static final String ONLINE = INDEX + "appsite/phoneUser/online";
    //修改密码
    public static final String UPDATEPWD = INDEX + "appsite/phoneUser/updatePsw";
    //修改用户信息
    public static final String CHANGEUSERINFO = INDEX + "appsite/phoneUser/updateUserInfo";
    //文章点赞
    public static final String DIANZAN = INDEX + "appsite/phoneUser/insertPraise";
    //添加历史浏览
    public static final String ADDHISTORY = INDEX + "appsite/web/details";
    //查询历史浏览
    public static final String HISTORYLIST = INDEX + "appsite/phoneUser/selectMyHistory";
    //我的关注
    public static final String SELECTBYUSERID = INDEX + "appsite/phoneUser/selectByUserId";
    //查询消息列表
    public static final String MESSAGELIST = INDEX + "appsite/phoneUser/selectMessageList";
    //删除推送消息列表
    public static final String DELETEMESSAGE = INDEX + "appsite/phoneUser/deleteMessage";
    //我的收藏
    public static final String MYCOLLECTION = INDEX + "appsite/phoneUser/selectMyCollection";
    //网络信专题标签列表
    public static final String DICLIST = INDEX + "appsite/phoneUser/selectDicList";
    //轮播
    public static final String BANNER = INDEX + "appsite/selectLoopList";
    //查询全部 根据栏目ID
    public static final String HQDETAILZT = INDEX + "appsite/phoneUser/selectAll";
    //专题列表Id和ImgId和栏目的名字传进去
    public static final String SUBJECTNEWSDETAIL = INDEX + "/appsite/subjectNews/selectList";
    //专题list
    public static final String SUBJECTNEWSLIST = INDEX + "/appsite/subject/selectList";
    /**
     * Holds the same string as SUBJECTNEWSLIST, so both names reach one endpoint.
     */
    public static final String SUBJECT = INDEX + "/appsite/subject/selectList";
    //问题讨论
    public static final String QUESTIONLIST = INDEX + "appsite/question/selectList";
    //删除历史浏览
    public static final String DELETEHISTORY = INDEX + "appsite/phoneUser/deleteMyHistory";
    /**
     * Comment deletion path, kept in the phoneUser group next to DELETEHISTORY.
     */
    public static final String DELETECOMMENT = INDEX + "appsite/phoneUser/deleteComment";
    //评论列表
    public static final String COMMENTLIST = INDEX + "appsite/phoneUser/selectCommentNewsList";
    //图片上传
    public static final String IMGUPLOAD = INDEX + "base/uploadFileMult";
    /**
     * The fodder insert and list paths share the appsite/fodder prefix.
     */
    public static final String FODDERINSERT = INDEX + "appsite/fodder/insert";
    public static final String FODDERLIST = INDEX + "appsite/fodder/selectList";
    //根据编号查投诉
    public static final String QUERYWORKER = INDEX + "appsite/worker/selectById";
    /**
     * Worker insert path; together with QUERYWORKER, DELETEWORKER and ALLWORKER it makes up the
     * appsite/worker group.
     */
    public static final String WORKERINSERT = INDEX + "appsite/worker/insert";
    //删除投诉
    public static final String DELETEWORKER = INDEX + "appsite/worker/deleteById";
    /**
     * Ends in selectInfo, unlike QUERYWORKER, which targets selectById in the same group.
     */
    public static final String ALLWORKER = INDEX + "appsite/worker/selectInfo";
    //新闻列表
    public static final String NEWSLIST = INDEX + "appsite/phoneUser/selectNewsList";
    /**
     * Path selectMyComment, distinct from the selectCommentNewsList path used by COMMENTLIST.
     */
    public static final String MYCOMMENT = INDEX + "appsite/phoneUser/selectMyComment";
    //评论回复
    public static final String PINGLUNHUIFU = INDEX + "appsite/phoneUser/CommentAll";
    /**
     * setCollection path; MYCOLLECTION reads through selectMyCollection instead.
     */
    public static final String COLLECTION = INDEX + "appsite/phoneUser/setCollection";
    /**
     * selectListNew under appsite/vote, alongside the plain selectList path used by VOTELIST.
     */
    public static final String WJANDTP = INDEX + "appsite/vote/selectListNew";
    /**
     * 问卷根据类型查
     */
    public static final String VOTELIST = INDEX + "appsite/vote/selectList";
    /**
     * 性有性更新
     */
    public static final String UPDATEMYLABEL = INDEX + "/appsite/phoneUser/updateMyLabel";
    /**
     * Read path paired with UPDATEMYLABEL under the same phoneUser prefix.
     */
    public static final String MYLABEL = INDEX + "/appsite/phoneUser/selectMyLabel";
    /**
     * 性有性之设置你关注的人
     */
    public static final String SETFOCUSON = INDEX + "appsite/phoneUser/setFocuson";
    //我的关注list
    public static final String MYFOCUSON = INDEX + "appsite/phoneUser/selectMyFocuson";
    /**
     * selectAllScore sits under phoneUser, while the shop product and order paths below sit under
     * appsite/shop.
     */
    public static final String ALLSCORE = INDEX + "appsite/phoneUser/selectAllScore";
    /**
     * 五子棋信息发送
     */
    public static final String ITEMANSWERINSERT = INDEX + "appsite/itemAnswerApp/insert";
    /**
     * The itemAnswerApp group splits into write paths (insert, inserts) and read paths
     * (selectToday, selectFive, selectOne).
     */
    public static final String ITEMANSWERJL = INDEX + "appsite/itemAnswerApp/selectToday";
    public static final String ITEMANSWERFIVEINSERTS = INDEX + "appsite/itemAnswerApp/inserts";
    public static final String ITEMANSWERFIVE = INDEX + "appsite/itemAnswerApp/selectFive";
    public static final String ITEMANSWER = INDEX + "appsite/itemAnswerApp/selectOne";
    //更新极光rgid
    public static final String UPDATEJG = INDEX + "appsite/phoneUser/updateRegistrationIds";
    // 积分商品list
    public static final String INTEGRALMALLLIST = INDEX + "appsite/shop/product/selectAll";
    //积分商品详情
    public static final String INTEGRALMALLDETAIL = INDEX + "appsite/shop/product/select";
    //提交积分兑换订单
    public static final String PRODUCTORDER = INDEX + "appsite/shop/productOrder/insert";
    //图片积分兑换查询
    public static final String ORDERLIST = INDEX + "appsite/shop/productOrder/selectList2";
    //删除图片积分兑换
    public static final String ORDERDELETE = INDEX + "appsite/shop/productOrder/delete";
    /**
     * 热文排行
     */
    public static final String TJLIST = INDEX + "appsite/phoneUser/selectTJList";
}
