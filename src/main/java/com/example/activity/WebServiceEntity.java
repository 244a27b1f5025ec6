/*
 * Holds one user's login data in instance fields, plus a set of static, mutable strings: the
 * service URL and namespace, a separate URL and namespace for use before login, and the names of
 * the service operations. Each static has a static getter and setter. Because they are static, any
 * setter call changes the value for every caller in the process. Nothing here calls the service;
 * the class only stores and returns strings.
 */
package com.example.activity;

public class WebServiceEntity {
	/**
	 * The fields name, pass and phoneNum are the only per-instance state; each object carries its
	 * own values.
	 */
	private  String name;
	private  String pass;
	private  String phoneNum;
	/**
	 * Set only through setWebserviceurl; nothing else in this class assigns it.
	 */
	private static  String WEBSERVICEURL = "";
	/**
	 * Set only through setNamespace, in the same way as WEBSERVICEURL.
	 */
	private static  String NAMESPACE = "";

	private static String WEBSERVICEURL_Before_Login ="http://203.0.113.10:8081/interface.asmx?wsdl";
	/**
	 * Built once at class load from the current WEBSERVICEURL_Before_Login reference, so a later
	 * call to setWEBSERVICEURL_Before_Login does not change this array's element.
	 */
	private static String[] weburlarrs={WEBSERVICEURL_Before_Login};
	private static String NAMESPACE_Before_Login = "Server/";

	/**
	 * Each operation-name field holds a fixed string that its getter returns until a setter
	 * replaces it. The field name and the value differ in some cases: REST holds AccountPhone and
	 * LOGIN holds AccountVerification.
	 */
	private static  String REGMETHOD = "Signup";
	private static  String REST = "AccountPhone";
	private static  String LOGIN = "AccountVerification";
	private static   String UPPASS="UpPass";//更新用户密码
	private static   String GETEQLIST="GetEqList";//获取设备列表
	private static   String GETFRIENDLIST="GetFriendList";//获取好友名单
	private static   String USERINfORMATION="GetUserInformation";//获取用户信息
	/**
	 * A second operation name, separate from USERINfORMATION, with its own getter and setter
	 * further down.
	 */
	private static   String USERINfORMATION2="GetUserInformation2";//获取用户信息
	private static   String CREATEGROUP="CreateGroup";//创建群聊
	private static   String GROUPLIST="GetGroupList";//获取群聊列表
	private static   String GENERALMODULE="GeneralModule";//通用模块
	private static   String GROUPFRIENDLIST="GetGroupFriendList";//获取群通信录
	private static   String UPGROUP="UpGroup";//修改群信息
	private static   String UPGROUPNICHENG="UpGroupNicheng";//修改群昵称
	private static   String REMOVEEQ="RemoveEq";//删除设备
	private static   String ADDEQ="AddEq";//添加设备
	private static   String GetEqData1And2="GetEqData1And2";//获取设备信息数据
	private static   String GetEqToDayData="GetEqToDayData";//获取今日设备信息数据
	private static   String GetEqData="GetEqData";//获取设备数据
	private static   String GetCfg="GetCfg";//获取设备配置
	private static   String UpCfg="UpCfg";//修改设备配置
	private static   String GetWeather="GetWeather";//获取天气
	private static   String UpUserHeadPortrait="UpUserHeadPortrait";//修改用户头像
	private  static   String ReceivesMessage="ReceivesMessage";//接收消息
	private  static   String SendMessage="SendMessage";//发送信息
	private  static   String AddBuddy="AddBuddy";//添加好友
	private  static   String UpUserInformation="UpUserInformation";//修改用户信息
	private  static   String DelBuddy="DelBuddy";//删除好友
	private  static   String IsUpFriendList="IsUpFriendList";//判断是否有好友列表更新
	private  static   String IsUpGroupFriendList="IsUpGroupFriendList";//判断是否有群通信录更新
	private  static   String IsUpGroupList="IsUpGroupList";//判断是否有群列表更新
	private  static   String AddGroupBuddy="AddGroupBuddy";//添加群好友
	private  static   String DelGroupBuddy="DelGroupBuddy";//删除群好友
	private  static   String SendGroupMessage="SendGroupMessage";//群发消息
	private  static   String GetGroup="GetGroup";//请求获取具体的一个群的信息
	private  static   String DissolutionGroup="DissolutionGroup";//解散群聊
	private  static   String ExitGroup="ExitGroup";//退出群聊
	private  static   String GetUserInformationFromPhoneNum="GetUserInformationFromPhoneNum";//根据手机获取用户信息


	private static  String UpGroupLimit="UpGroupLimit";//修改群人数上限
	/**
	 * The field name starts lower-case but its value starts upper-case; callers read it through
	 * getSendGroupKinderMessage.
	 */
	private static   String sendGroupKinderMessage="SendGroupKinderMessage";



	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returns the password exactly as stored by setPass, unchanged.
	 */
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	/**
	 * Static: returns the value last given to setWebserviceurl, shared by all instances.
	 */
	public static String getWebserviceurl() {
		return WEBSERVICEURL;
	}
	/**
	 * Stores any string, null included, without checks; every later getWebserviceurl call sees it.
	 */
	public static void setWebserviceurl(String webserviceurl) {
		WEBSERVICEURL = webserviceurl;
	}
	public static String getNamespace() {
		return NAMESPACE;
	}
	public static void setNamespace(String namespace) {
		NAMESPACE = namespace;
	}
	/**
	 * Returns Signup unless setRegmethod has replaced it.
	 */
	public static String getRegmethod() {
		return REGMETHOD;
	}
	public static void setRegmethod(String regmethod) {
		REGMETHOD = regmethod;
	}
	/**
	 * Returns the value of REST, which is AccountPhone unless replaced.
	 */
	public static String getREST() {
		return REST;
	}
	public static void setREST(String rEST) {
		REST = rEST;
	}
	/**
	 * Returns AccountVerification unless setLOGIN has replaced it.
	 */
	public static String getLOGIN() {
		return LOGIN;
	}
	public static void setLOGIN(String lOGIN) {
		LOGIN = lOGIN;
	}
	public static String getUPPASS() {
		return UPPASS;
	}
	public static void setUPPASS(String uPPASS) {
		UPPASS = uPPASS;
	}
	public static String getGETEQLIST() {
		return GETEQLIST;
	}
	public static void setGETEQLIST(String gETEQLIST) {
		GETEQLIST = gETEQLIST;
	}
	public static String getGETFRIENDLIST() {
		return GETFRIENDLIST;
	}
	public static void setGETFRIENDLIST(String gETFRIENDLIST) {
		GETFRIENDLIST = gETFRIENDLIST;
	}
	/**
	 * The name keeps the lower-case f of the field, so callers must match that spelling.
	 */
	public static String getUSERINfORMATION() {
		return USERINfORMATION;
	}
	public static void setUSERINfORMATION(String uSERINfORMATION) {
		USERINfORMATION = uSERINfORMATION;
	}

	public static String getCREATEGROUP() {
		return CREATEGROUP;
	}
	/**
	 * The parameter differs from the field only in case, so the bare assignment still reaches the
	 * static field.
	 */
	public static void setCREATEGROUP(String cREATEGROUP) {
		CREATEGROUP = cREATEGROUP;
	}
	public static String getGROUPLIST() {
		return GROUPLIST;
	}
	public static void setGROUPLIST(String gROUPLIST) {
		GROUPLIST = gROUPLIST;
	}

	public static String getGENERALMODULE() {
		return GENERALMODULE;
	}
	public static void setGENERALMODULE(String gENERALMODULE) {
		GENERALMODULE = gENERALMODULE;
	}
	public static String getGROUPFRIENDLIST() {
		return GROUPFRIENDLIST;
	}
	public static void setGROUPFRIENDLIST(String gROUPFRIENDLIST) {
		GROUPFRIENDLIST = gROUPFRIENDLIST;
	}
	public static String getUPGROUP() {
		return UPGROUP;
	}
	public static void setUPGROUP(String uPGROUP) {
		UPGROUP = uPGROUP;
	}
	public static String getUPGROUPNICHENG() {
		return UPGROUPNICHENG;
	}
	public static void setUPGROUPNICHENG(String uPGROUPNICHENG) {
		UPGROUPNICHENG = uPGROUPNICHENG;
	}
	public static String getREMOVEEQ() {
		return REMOVEEQ;
	}
	public static void setREMOVEEQ(String rEMOVEEQ) {
		REMOVEEQ = rEMOVEEQ;
	}
	public static String getADDEQ() {
		return ADDEQ;
	}
	public static void setADDEQ(String aDDEQ) {
		ADDEQ = aDDEQ;
	}
	/**
	 * The field itself begins with Get, hence the doubled prefix in the getter's name.
	 */
	public static String getGetEqData1And2() {
		return GetEqData1And2;
	}
	public static void setGetEqData1And2(String getEqData1And2) {
		GetEqData1And2 = getEqData1And2;
	}
	public static String getGetEqToDayData() {
		return GetEqToDayData;
	}
	public static void setGetEqToDayData(String getEqToDayData) {
		GetEqToDayData = getEqToDayData;
	}
	public static String getGetEqData() {
		return GetEqData;
	}
	public static void setGetEqData(String getEqData) {
		GetEqData = getEqData;
	}
	public static String getGetCfg() {
		return GetCfg;
	}
	public static void setGetCfg(String getCfg) {
		GetCfg = getCfg;
	}
	public static String getUpCfg() {
		return UpCfg;
	}
	public static void setUpCfg(String upCfg) {
		UpCfg = upCfg;
	}
	public static String getGetWeather() {
		return GetWeather;
	}
	public static void setGetWeather(String getWeather) {
		GetWeather = getWeather;
	}
	public static String getUpUserHeadPortrait() {
		return UpUserHeadPortrait;
	}
	public static void setUpUserHeadPortrait(String upUserHeadPortrait) {
		UpUserHeadPortrait = upUserHeadPortrait;
	}
	/**
	 * Returns the second user-information operation name, not the one from getUSERINfORMATION.
	 */
	public static String getUSERINfORMATION2() {
		return USERINfORMATION2;
	}
	public static void setUSERINfORMATION2(String uSERINfORMATION2) {
		USERINfORMATION2 = uSERINfORMATION2;
	}
	/**
	 * Returns ReceivesMessage unless replaced; the message operations follow the same getter and
	 * setter pattern.
	 */
	public static String getReceivesMessage() {
		return ReceivesMessage;
	}
	public static void setReceivesMessage(String receivesMessage) {
		ReceivesMessage = receivesMessage;
	}
	public static String getSendMessage() {
		return SendMessage;
	}
	public static void setSendMessage(String sendMessage) {
		SendMessage = sendMessage;
	}
	public static String getAddBuddy() {
		return AddBuddy;
	}
	public static void setAddBuddy(String addBuddy) {
		AddBuddy = addBuddy;
	}
	public static String getUpUserInformation() {
		return UpUserInformation;
	}
	public static void setUpUserInformation(String upUserInformation) {
		UpUserInformation = upUserInformation;
	}
	public static String getDelBuddy() {
		return DelBuddy;
	}
	public static void setDelBuddy(String delBuddy) {
		DelBuddy = delBuddy;
	}
	public static String getIsUpFriendList() {
		return IsUpFriendList;
	}
	public static void setIsUpFriendList(String isUpFriendList) {
		IsUpFriendList = isUpFriendList;
	}
	public static String getIsUpGroupFriendList() {
		return IsUpGroupFriendList;
	}
	public static void setIsUpGroupFriendList(String isUpGroupFriendList) {
		IsUpGroupFriendList = isUpGroupFriendList;
	}
	public static String getIsUpGroupList() {
		return IsUpGroupList;
	}
	public static void setIsUpGroupList(String isUpGroupList) {
		IsUpGroupList = isUpGroupList;
	}


	/**
	 * The group-member operations follow, each returning its own fixed name until a setter changes
	 * it.
	 */
	public static String getAddGroupBuddy() {
		return AddGroupBuddy;
	}
	public static void setAddGroupBuddy(String addGroupBuddy) {
		AddGroupBuddy = addGroupBuddy;
	}
	public static String getDelGroupBuddy() {
		return DelGroupBuddy;
	}
	public static void setDelGroupBuddy(String delGroupBuddy) {
		DelGroupBuddy = delGroupBuddy;
	}
	public static String getSendGroupMessage() {
		return SendGroupMessage;
	}
	public static void setSendGroupMessage(String sendGroupMessage) {
		SendGroupMessage = sendGroupMessage;
	}



	/**
	 * Returns the name of the call for one group's details, separate from getGROUPLIST.
	 */
	public static String getGetGroup() {
		return GetGroup;
	}
	public static void setGetGroup(String getGroup) {
		GetGroup = getGroup;
	}
	public static String getDissolutionGroup() {
		return DissolutionGroup;
	}
	public static void setDissolutionGroup(String dissolutionGroup) {
		DissolutionGroup = dissolutionGroup;
	}
	public static String getExitGroup() {
		return ExitGroup;
	}
	public static void setExitGroup(String exitGroup) {
		ExitGroup = exitGroup;
	}

	public static String getGetUserInformationFromPhoneNum() {
		return GetUserInformationFromPhoneNum;
	}
	/**
	 * The parameter shares the field's spelling apart from the first letter, so the assignment
	 * writes the static field.
	 */
	public static void setGetUserInformationFromPhoneNum(
			String getUserInformationFromPhoneNum) {
		GetUserInformationFromPhoneNum = getUserInformationFromPhoneNum;
	}
	/**
	 * Returns the current pre-login URL string, which may differ from weburlarrs[0] once the
	 * setter has been used.
	 */
	public static String getWEBSERVICEURL_Before_Login() {
		return WEBSERVICEURL_Before_Login;
	}
	/**
	 * Replaces only this string; weburlarrs still holds whatever reference it was given.
	 */
	public static void setWEBSERVICEURL_Before_Login(
			String wEBSERVICEURL_Before_Login) {
		WEBSERVICEURL_Before_Login = wEBSERVICEURL_Before_Login;
	}
	/**
	 * Returns Server/ unless setNAMESPACE_Before_Login has replaced it.
	 */
	public static String getNAMESPACE_Before_Login() {
		return NAMESPACE_Before_Login;
	}
	public static void setNAMESPACE_Before_Login(String nAMESPACE_Before_Login) {
		NAMESPACE_Before_Login = nAMESPACE_Before_Login;
	}
	/**
	 * Returns the stored array itself, so writing an element changes it for every other caller.
	 */
	public static String[] getWeburlarrs() {
		return weburlarrs;
	}
	/**
	 * Keeps the caller's array reference, so later changes the caller makes to it show up here;
	 * WEBSERVICEURL_Before_Login is not updated.
	 */
	public static void setWeburlarrs(String[] weburlarrs) {
		// The class name is needed because the parameter has the same name as the static field and
		// would otherwise hide it.
		WebServiceEntity.weburlarrs = weburlarrs;
	}

	/**
	 * Returns UpGroupLimit unless setUpGroupLimit has replaced it.
	 */
	public static String getUpGroupLimit() {
		return UpGroupLimit;
	}
	public static void setUpGroupLimit(String upGroupLimit) {
		UpGroupLimit = upGroupLimit;
	}

	public static String getSendGroupKinderMessage() {
		return sendGroupKinderMessage;
	}

	public static void setSendGroupKinderMessage(String sendGroupKinderMessage) {
		// Qualified with the class name because the parameter has exactly the field's name; a bare
		// assignment would only assign the parameter to itself.
		WebServiceEntity.sendGroupKinderMessage = sendGroupKinderMessage;
	}
}
