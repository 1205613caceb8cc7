/*
 * Holds one document's detail as Jackson fills it through the annotated setters: the body text
 * from boxDetail, a set of button flags, a post-processing memo and the related document list from
 * RELAYDOCLIST. Each flag setter turns the server's text value into a boolean, and the matching
 * is...Enable getter returns it to callers. Jackson calls a setter only for keys present in the
 * reply, so any flag whose key is missing keeps its false default and its button stays disabled.
 * toString renders most of this state as text, one item per line.
 */
package com.ixriren.android.gw.http.protocol;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.sign.data.ReferenceDocList;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SignDetailResponse {

	@SuppressWarnings("unused")
	private static final String TAG = StringUtils.getTag( SignDetailResponse.class );

	// 본문의 버튼 활성화 관한 설정
	private boolean btnApp = false;	// 승인버튼활성화
	private boolean btnAppPre = false; // 선결재 승인버튼활성화
	private boolean btnAgr = false;	// 합의버튼활성화
	private boolean btnReturn = false;	// 반송버튼활성화
	private boolean btnHold = false;	// 보류버튼활성화
	private boolean btnBefore = false;	// 전결처버튼활성화
	private boolean btnAfter = false;	// 후결처버튼활성화
	private boolean btnCancel = false;	// 취소버튼활성화
	private boolean btnReceipEdit = false;	// 접수편집버튼활성화
	private boolean btnOper = false;	// 후처리작성버튼활성화
	/**
	 * Stays null until the operMemo key arrives; getOperMemo hides that null from callers.
	 */
	private String  operMemo = null; 	// 후결작성의견
	
	// 본문 내용
	private String mBodyContent;
	
	// 관련문서
	private ArrayList<ReferenceDocList> listReferenceDocLists;
	
	/**
	 * Jackson maps the boxDetail key to the body text; getContent returns null if the reply had no
	 * such key.
	 */
	@JsonProperty("boxDetail")
	public void setContent( String content) {
		mBodyContent = content;
	}
	
	public String getContent() {
		return mBodyContent;
	}
	
	@JsonProperty("btnApp")
	public void setApprovalEnable( String app ) {
		// Only the exact, case-sensitive string Y enables the flag; N, y, an empty string or null
		// all give false. The other flag setters below follow the same rule.
		btnApp = "Y".equals(app);
	}
	public boolean isApprovalEnable() {
		return btnApp;
	}
	
	@JsonProperty("btnAppPre")
	public void setApprovalPreEnable( String appPre) {
		btnAppPre = "Y".equals(appPre);
	}
	public boolean isApprovalPreEnable() {
		return btnAppPre;
	}
	
	@JsonProperty("btnAgr")
	public void setAgreeEnable( String btnAgr ) {
		// The parameter has the field's name, so this. is what makes the assignment reach the
		// field.
		this.btnAgr = "Y".equals(btnAgr);
	}
	
	public boolean isAgreeEnable() {
		return btnAgr;
	}
	
	@JsonProperty("btnReturn")
	public void setReturnEnable(String isEnable) {
		btnReturn = "Y".equals(isEnable);
	}
	
	public boolean isReturnEnable() {
		return this.btnReturn;
	}

	@JsonProperty("btnHold")
	public void setHoldEnable(String isEnable) {
		btnHold = "Y".equals(isEnable);
	}
	
	public boolean isHoldEnable() {
		return this.btnHold;
	}
	
	@JsonProperty("btnBefore")
	public void setBeforeEnable(String isEnable) {
		btnBefore = "Y".equals(isEnable);
	}
	
	public boolean isBeforeEnable() {
		return this.btnBefore;
	}
	
	@JsonProperty("btnAfter")
	public void setAfterEnable(String isEnable) {
		btnAfter = "Y".equals(isEnable);
	}
	
	public boolean isAfterEnable() {
		return this.btnAfter;
	}

	@JsonProperty("btnCancel")
	public void setCancelEnable(String isEnable) {
		btnCancel = "Y".equals(isEnable);
	}
	
	public boolean isCancelEnable() {
		return this.btnCancel;
	}
	
	@JsonProperty("btnReceipEdit")
	public void setReceipEditEnable(String isEnable) {
		btnReceipEdit = "Y".equals(isEnable);
	}
	
	public boolean isReceipEditEnable() {
		return this.btnReceipEdit;
	}
	
	
	@JsonProperty("btnOper")
	public void setOperEnable(String isEnable) {
		btnOper = "Y".equals(isEnable);
	} 
	
	public boolean isOperEnable( ) {
		return this.btnOper;
	}
	
	@JsonProperty("operMemo")
	public void setOperMemo(String operMemo) {
		this.operMemo = operMemo;
	}
	
	public String getOperMemo() {
		// A missing or null memo comes back as an empty string, so callers can display or append
		// it without a null check.
		if( operMemo == null) {
			return "";
		}
		return operMemo;
	}
	
	/**
	 * Reuses one ArrayList across calls: the first call creates it, and later calls clear it
	 * before copying. The new entries therefore replace earlier ones rather than add to them, and
	 * getRelayDoclist keeps handing out the same instance.
	 */
	@JsonProperty("RELAYDOCLIST")
	public void setRelayDocList(List<ReferenceDocList> list) {
		if(listReferenceDocLists == null ) {
			listReferenceDocLists = new ArrayList<ReferenceDocList>();
		}
		else {
			listReferenceDocLists.clear();
		}
		listReferenceDocLists.addAll(list);
	}
	
	/**
	 * Returns the internal list itself, so a caller's changes show up here; it is null until
	 * setRelayDocList has run.
	 */
	public ArrayList<ReferenceDocList> getRelayDoclist() {
		return listReferenceDocLists;
	}
	
	@Override 
	public String toString() {
		
		StringBuffer buf = new StringBuffer();
		buf.append("this.btnApp : ").append(btnApp).append("\n");
		buf.append("this.btnAgr : ").append(btnAgr).append("\n");
		buf.append("this.btnReturn : ").append(btnReturn).append("\n");
		buf.append("this.btnHold : ").append(btnHold).append("\n");
		buf.append("this.btnBefore : ").append(btnBefore).append("\n");
		buf.append("this.btnAfter : ").append(btnAfter).append("\n");
		buf.append("this.btnCancel : ").append(btnCancel).append("\n");
		buf.append("this.btnReceipEdit : ").append(btnReceipEdit).append("\n");
		buf.append("this.btnOper : ").append(btnOper).append("\n");
		
		// The reference section is printed only when there is at least one entry, and null entries
		// are skipped rather than printed.
		if( listReferenceDocLists != null && !listReferenceDocLists.isEmpty()) {
			buf.append("------------- listReferenceDocList --------------").append("\n");
			for( ReferenceDocList referenceDocList : listReferenceDocLists ) {
				if( referenceDocList == null) {
					continue;
				}
				buf.append("referenceDocList : ").append( referenceDocList.toString());
			}
			buf.append("-------------------------------------------------").append("\n");
		}
		
		buf.append("============== Body Content ==============").append("\n");
		buf.append("this.mBodyContent : ").append(mBodyContent).append("\n");
		buf.append("==========================================").append("\n");
		return buf.toString();
	}
}
