package com.ixriren.android.gw.http;

/**
 * Service codes sent to the groupware server, one per request type. Most are "P" plus three
 * digits, but some are named strings such as "GetProtocolCheck" and "HYBRID_WEBVIE100". Codes are
 * not in numeric order and nothing enforces uniqueness: SERVICE_NOTE_LIST and SERVICE_NOTE_LIST_SE
 * both hold "P059", so no lookup by value can tell them apart. Search the whole file before
 * picking a value for a new constant. These are compile-time constants, so Java copies their
 * values into every class that uses them. After changing a value, recompile those classes too.
 */
public class ServiceCode
{

	/** 버전 체크 */
	public static final String SERVICE_CHECK_VERSION			= "P000"; //GetIntro || GetIntroJSON
	/** 그룹웨어 프로토콜 체크 (암호1,2 지원여부 확인) */
	public static final String SERVICE_CHECK_PROTOCOL			= "GetProtocolCheck";
	/** 로그인 */
	public static final String SERVICE_LOGIN					= "P065"; //GetLogin || GetLoginJSON
	/** 메인 */
	public static final String SERVICE_MAIN						= "P002"; //GetMainJSON
	/** 쪽지 상세정보 */
	public static final String SERVICE_NOTE_DETAIL				= "P004";
	/** 쪽지 수신확인 */
	public static final String SERVICE_NOTE_RECEIPT				= "P005";
	/** 쪽지 발송 */
	public static final String SERVICE_NOTE_SEND				= "P006";
	/** 쪽지 발송 취소(보낸쪽지) */
	public static final String SERVICE_NOTE_DEL_SEND			= "P008";
	/** 쪽지 삭제(받은쪽지) */
	public static final String SERVICE_NOTE_DEL_REC				= "P009";
	/** 전자결재 보관함 조회 */
	public static final String SERVICE_SIGN_BOX					= "P010";
	/** 전자결재 문서 목록 */
	public static final String SERVICE_SIGN_LIST				= "P011";
	/** 전자결재 재사용, 회수, 전송, 대기, 완결함 상세정보 */
	public static final String SERVICE_SIGN_DETAIL				= "P012";
	/** 전자결재 문서 생성 */
	public static final String SERVICE_SIGN_WRITE				= "P013";
	/** 쪽지 수신자 주소록 */
	public static final String SERVICE_ORGANIZATION_CHART		= "P014";
	/** 쪽지 수신자 주소록 - 즐겨찾기 */
	public static final String SERVICE_ORGANIZATION_MYGROUP		= "P015";
	/** 전자결재 - 첨부파일 이미지 요청 (바이너리) */
	public static final String SERVICE_SIGN_FILE				= "P020";
	/** 전자결재 - 의견조회 */
	public static final String SERVICE_SIGN_COMMENT				= "P021";
	/** 푸시관리 - 파라미터 리스트 조회 */
	public static final String SERVICE_OPTION_PUSH				= "P018";
	/** 비밀번호 변경 */
	public static final String SERVICE_OPTION_PASSWORD			= "P019";
	
	/** 전자결재 - 첨부 파일 */
	public static final String SERVICE_ATTACH_NOTE				= "P023";
	/** 전자결재 - 첨부 파일(사내, 사외 메일) */
	public static final String SERVICE_ATTACH_INFO_NOTE			= "P032";
	
	/** 사진 가져오기 */
	public static final String SERVICE_ORGANIZATION_PHOTO		= "P016";
	/** 메일 ZIP 파일 가져오기 */
	public static final String SERVICE_ORGANIZATION_ZIP_FILE	= "P036";


	/**
	 * 게시판 목록, 게시판 상세, 게시판 삭제 등은 하이브리드 서비스
	 */
    
	/** 게시판 보관함 목록 */
	public static final String SERVICE_BOARDBOX_LIST			= "P024";
	/** 게시판 목록(공지, 현수막) */
	public static final String SERVICE_BOARD_LIST				= "P025";
	/** 게시판 상세(공지, 현수막) */
	public static final String SERVICE_BOARD_DETAIL				= "P026";
	
	
    /**
     * 기안문 서비스
     */

	/** 기안문 - 작성가능목록(사외공문) */
	public static final String SERVICE_REPORT_REF_LIST			= "P035";
	/** 기안문 - 저장목록 */
	public static final String SERVICE_REPORT_SAVE_LIST			= "P034";
	/** 기안문 - 접수목록 */
	public static final String SERVICE_REPORT_RECIVE_LIST		= "P027";
	/** 기안문 - 신청함 */
	public static final String SERVICE_REPORT_SEND_LIST			= "P028";
	/** 기안문 - 상세정보 */
	public static final String SERVICE_REPORT_DETAIL			= "P029";
	/** 기안문 - 정보 저장 */
	public static final String SERVICE_SET_REPORT_INFO			= "P030";
	/** 기안문 - 의견 저장 */
	public static final String SERVICE_SET_REPORT_COMMENT		= "P031";
	
	
	/**
	 * 팩스 서비스
	 */
	
	/** 팩스 전송함 보관함 조회 **/
	public static final String SERVICE_FAX_BOX_COUNT			= "P037";
	/** 팩스 전송함 목록 조회 **/
	public static final String SERVICE_FAX_LIST					= "P038";
	/** 팩스 전송함 상세 조회 **/
	public static final String SERVICE_FAX_DETAIL				= "P039";
	/** 팩스 발신 **/
	public static final String SERVICE_FAX_SEND					= "P040";
	/** 팩스 대표번호 **/
	public static final String SERVICE_FAX_NUM_LIST				= "P043";
	
	
	/**
	 * 공문 서비스
	 */
	
	/** 공문 보관함 개수 **/
	public static final String SERVICE_DOC_BOX_COUNT			= "P044";
	/** 공문 목록 조회 **/
	public static final String SERVICE_DOC_LIST					= "P045";
	/** 공문 상세 조회 **/
	public static final String SERVICE_DOC_DETAIL				= "P046";
	/** 공문 발신 **/
	public static final String SERVICE_DOC_SEND					= "P047";
	/** 공문 삭제 **/
	public static final String SERVICE_DOC_DEL					= "P048";

	
	/**
	 * 다이어리 서비스
	 */
	
	/** 다이어리 현황 조회 **/
	public static final String SERVICE_DIARY_CNT				= "P049";
	/** 다이어리 특정날짜 조회 **/
	public static final String SERVICE_DIARY_LIST_DAY			= "P050";
	/** 다이어리 특정날짜,일정 상세 조회 **/
	public static final String SERVICE_DIARY_LIST_TYPE			= "P051";
	/** 다이어리 일반 일정 상세 조회 **/
	public static final String SERVICE_DIARY_DETAIL				= "P052";
	/** 다이어리 일정 등록 **/
	public static final String SERVICE_DIARY_ADD				= "P053";
	/** 다이어리 일정 삭제 **/
	public static final String SERVICE_DIARY_DEL				= "P054";
	/** 다이어리 조직도 조회 **/
	public static final String SERVICE_DIARY_ORG				= "P055";
	
	/** 월별 HTTP 통신 일정 조회 **/
	public static final String SERVICE_HTTP_DIARY_MONTH			= "P057";
	/** 월별 HTTP 통신 일정 검색 **/
	public static final String SERVICE_HTTP_DIARY_SEARCH		= "P058";

	/** 월별 OFFLINE 일정 조회 **/
	public static final String SERVICE_HYBRID_DIARY_MONTH		= "P075";
	/** 월별 OFFLINE 일정 검색 **/
	public static final String SERVICE_HYBRID_DIARY_SEARCH		= "P076";
    
    
    /**
     * 전자결재
     */
    
	/** 전자결재 문서 생성 NEW */
	public static final String SERVICE_SIGN_WRITE_NEW			= "P074";
	/** 전자결재 재사용, 회수, 전송, 대기, 완결함 상세정보 NEW */
	public static final String SERVICE_SIGN_DETAIL_NEW			= "P060";
	/** 전자결재 확장파일리스트 */
	public static final String SERVICE_SIGN_EXPENSION_FILE_LIST	= "P061";
	/** 전자결재 재사용, 회수, 전송, 대기, 완결함 상세정보 SE */
	public static final String SERVICE_SIGN_DETAIL_SE			= "P062";

    
    /**
     * 쪽지 서비스
     */
    
	/** 쪽지 목록 */
	public static final String SERVICE_NOTE_LIST				= "P059";
	/** 쪽지 SE */
	public static final String SERVICE_NOTE_LIST_SE				= "P059";
    
    
    /**
     * 사원명함 서비스
     */
    
	/** 사원명함 그룹 리스트 */
	public static final String SERVICE_BUSSINES_CARD_GROUP_LIST	= "P106";
	/** 사원명함 리스트 */
	public static final String SERVICE_BUSSINES_CARD_LIST		= "P107";
	/** 사원명함 상세 */
	public static final String SERVICE_BUSSINES_CARD_DETAIL		= "P108";
    
    
    /**
     * 메일 서비스
     */
    
	/** 메일 - 폴더 - 리스트 */
	public static final String SERVICE_MAIL_BOX_LIST			= "P077";
	/** 메일 - 받은메일/보낸메일 리스트 */
	public static final String SERVICE_MAIL_LIST				= "P078";
	/** 메일 - 내용 */
	public static final String SERVICE_MAIL_CONTENT				= "P079";
	/** 메일 - 삭제 */
	public static final String SERVICE_MAIL_DELETE				= "P080";
	/** 메일 - 보내기 */
	public static final String SERVICE_MAIL_SEND				= "P081";
	/** 메일 - 보내기 2 */
	public static final String SERVICE_MAIL_SEND2				= "P085";
	/** 메일 - 이동 */
	public static final String SERVICE_MAIL_MOVE				= "P082";
	/** 메일 - 읽음/안읽음 처리 */
	public static final String SERVICE_MAIL_READ				= "P083";
    
    
    /**
     * 푸시 설정 서비스
     */
    
	/** 푸시 설정 저장 */
	public static final String SERVICE_SET_PUSH_YN_DATAS		= "P096";
	/** PUSH TOKEN 설정 */
	public static final String SERVICE_PUSHID					= "P084";
	
    
    /**
     * 공지사항 서비스
     */
    
	/** 게시물 삭제 */
	public static final String SERVICE_NOTICE_DELETE			= "P087";
	/** 댓글 리스트 */
	public static final String SERVICE_NOTICE_REPLY_LIST		= "P088";
	/** 댓글 등록 */
	public static final String SERVICE_NOTICE_REPLY_SEND		= "P089";
	/** 댓글 삭제 */
	public static final String SERVICE_NOTICE_REPLY_DELETE		= "P090";
	/** 게시판 작성 */
	public static final String SERVICE_NOTICE_SEND				= "P086";
	
	
	/** 프로파일서비스 - 사진설정 */
	public static final String SERVICE_PROFILE_SET_PICTURE		= "P041";
	/** 프로파일서비스 - 프로파일 설정 */
	public static final String SERVICE_PROFILE_SET_USERDATA		= "P042";


	/**
	 * HTTP를 이용한 일정 서비스 
	 */
	
	/** HTTP 통신 일정 서비스 **/
	public static final String HYBRID_WEBVIE					= "HYBRID_WEBVIE100";
	
	/**
	 * 결재 서비스 
	 */
	
	/** 중/규/전/업무요청 결재 서비스 **/
	public static final String SERVICE_SIGN_APPROVAL_ENFORCE			= "P100";
	/** 전체결재 서비스 **/
	public static final String SERVICE_SIGN_APPROVAL_ENFORCE_ALL		= "P101";
	/** 전체열람 서비스 **/
	public static final String SERVICE_SIGN_APPROVAL_READ_ALL			= "P102";
	/** 전결권 조회 서비스 **/
	public static final String SERVICE_SIGN_APPROVAL_RECEIPT_SEARCH		= "P103"; // 전결권 조회
	/** 전결권 수정 서비스 **/
	public static final String SERVICE_SIGN_APPROVAL_RECEIPT_EDIT		= "P104"; // 전결권 수정
	/** 일괄결재서비스 **/
	public static final String SERVICE_SIGN_APPROVAL_LINE_ALL			= "P099"; // 일괄결재
	/** 결재 댓글 수정 서비스 **/
	public static final String SERVICE_SIGN_APPROVAL_COMMENT_UPDATE		= "P097";
	/** 결재 댓글 삭제 서비스 **/
	public static final String SERVICE_SIGN_APPROVAL_COMMENT_DEL		= "P098";
	/** 결재 회수 서비스(대기문서보관함) **/
	public static final String SERVICE_SIGN_APPROVAL_CANCEL				= "P095";
	
	
	/**
	 * 신문고 서비스 
	 */
	/** 신문고 서비스 **/
	public static final String DOOR_HOLDER_LIST					= "P093";
	/**
	 * Paired with DOOR_HOLDER_LIST ("P093") and follows the usual "P" numbering.
	 */
	public static final String DOOR_HOLDER_COMMAND_OPEN			= "P094";
	/**
	 * Kept for existing references only. Unlike the "P" codes, its value is a plain name with
	 * "100" appended.
	 */
	@Deprecated
	public static final String KEY_HOLDER_LIST					= "KEY_HOLDER_LIST100";
	/**
	 * Same format as KEY_HOLDER_LIST and deprecated with it. New code should not use it.
	 */
	@Deprecated
	public static final String KEY_HOLDER_OPEN					= "KEY_HOLDER_OPEN100";
	
	/** 게시판 롤링 목록(현수막) */
	public static final String SERVICE_BOARD_ROLLING_LIST = "P033";

}
