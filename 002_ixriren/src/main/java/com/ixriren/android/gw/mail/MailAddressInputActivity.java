/*
 * Lets the user build the list of email-only recipients for a mail. Recipients arrive as
 * NotePerson objects under the intent extra "receiver_note". initListView moves those that hold
 * only an email into an editable list of AddressInfo rows and leaves the rest in mNotePersons. The
 * top input field adds new addresses after isFormalAddress accepts them, and each row can be
 * edited or deleted in place. goConfirm merges the remaining recipients with the rows and returns
 * them under the same key, so onCreate must read the extra before initListView fills the list from
 * it.
 */
package com.ixriren.android.gw.mail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.dialog.DialogMessageConfirm;
import com.ixriren.android.gw.mail.common.OnConfirmDialogListener;
import com.ixriren.android.gw.note.vo.NotePerson;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 이메일 주소 입력 화면
 */

public class MailAddressInputActivity extends CommonActivity {

	private ListView				mListView		= null;
	private AddressListAdapter		mListAdapter	= null;

	/**
	 * Recipients received from the caller. After initListView it holds only those that were not
	 * moved into the list, and it stays null if no extra came.
	 */
	ArrayList<NotePerson>			mNotePersons	= null;

	/**
	 * Pairs one recipient with an edit flag for its row; each instance starts out of edit mode.
	 */
	private static class AddressInfo {
		private NotePerson	mAddress	= null;
		private boolean		bEdit		= false;

		public AddressInfo(NotePerson address) {
			mAddress = address;
			bEdit = false;
		}

		public AddressInfo(String address) {
			mAddress = new NotePerson(address);
			bEdit = false;
		}

		public boolean isEdit() {
			return bEdit;
		}

		public void changeMode() {
			bEdit = !bEdit;
		}

		public String getAddress() {
			return mAddress.email;
		}

		public NotePerson getNotePerson() {
			return mAddress;
		}

		/**
		 * Writes only while in edit mode, so the confirm handler must store the text before
		 * changeMode switches editing off.
		 */
		public void setAddress(String address) {
			if (bEdit == true) {
				mAddress.email = address;
			}
		}
	}

	private class AddressListAdapter extends ArrayAdapter<AddressInfo> {
		private LayoutInflater	mLayoutInflater	= null;
		/**
		 * The constructor overwrites this default with the layout id it is given.
		 */
		private int				mResId			= R.layout.view_list_row_mail_address_input;

		public AddressListAdapter(Context context, int res) {
			super(context, res);
			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResId = res;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every view state below is set again on each call, not only when
			// a row is inflated.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(mResId, null);
			}

			final AddressInfo item = getItem(position);
			if (item != null) {
				final EditText etEditAddress = (EditText) convertView.findViewById(R.id.et_edit_address);
				Button btnSend = (Button) convertView.findViewById(R.id.btn_edit_confirm);
				Button btnDel = (Button) convertView.findViewById(R.id.btn_cancel);

				// Both buttons are hidden first, so a reused row that showed them does not keep
				// them for a name-only recipient.
				btnSend.setVisibility(View.GONE);
				btnDel.setVisibility(View.GONE);

				// A recipient without an email is shown by name, with the field locked and no
				// buttons.
				if (item.getAddress() == null) {
					etEditAddress.setText(item.getNotePerson().name);
					etEditAddress.setEnabled(false);
				} else {
					etEditAddress.setText(item.getAddress());
					etEditAddress.setEnabled(item.isEdit());

					btnSend.setVisibility(View.VISIBLE);
					btnSend.setText((true == item.isEdit()) ? R.string.ok : R.string.edit);
					// Outside edit mode this button, labelled edit, unlocks the field. In edit
					// mode, labelled ok, it stores the typed text and locks the field again.
					// notifyDataSetChanged redraws the row, so the labels and the enabled state
					// follow the new mode.
					btnSend.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (item.isEdit() == false) {
								item.changeMode();
							} else {
								item.setAddress(etEditAddress.getText().toString());
								item.changeMode();
							}
							notifyDataSetChanged();
						}
					});

					btnDel.setVisibility(View.VISIBLE);
					btnDel.setText((true == item.isEdit()) ? R.string.cancel : R.string.btn_del);
					// Outside edit mode this removes the row. In edit mode it acts as cancel: it
					// leaves edit mode without calling setAddress, so the redraw puts the stored
					// address back into the field.
					btnDel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (item.isEdit() == false) {
								remove(item);
							} else {
								item.changeMode();
							}

							notifyDataSetChanged();
						}
					});
				}
			}

			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWContent(R.layout.activity_mail_address_input);
		super.setGWTitle(R.string.btn_email_address_input);
		super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);

		// When this check returns true, setup stops here and neither the input view nor the list
		// is built.
		if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) {
			return;
		}

		Intent i = getIntent();

		// 전달받은 수신자 목록
		if (i != null && i.hasExtra("receiver_note")) {
			mNotePersons = i.getParcelableArrayListExtra("receiver_note");
		}

		initUpperView();
		initListView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 상단 입력 View 초기화
	 */
	private void initUpperView() {
		final EditText etEmailInput = (EditText) findViewById(R.id.edit_item);
		// Returning false lets the editor's default action run.
		etEmailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});

		final View btnDel = findViewById(R.id.btn_edit_del);
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etEmailInput.setText("");
			}
		});
		btnDel.setVisibility(View.GONE);
		// Keeps the clear button visible only while the field holds text; it starts hidden because
		// the field starts empty.
		etEmailInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					if (btnDel.getVisibility() != View.VISIBLE) {
						btnDel.setVisibility(View.VISIBLE);
					}
				} else {
					if (btnDel.getVisibility() != View.GONE) {
						btnDel.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		findViewById(R.id.btn_item_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View buttonView) {
				String emailAddress = etEmailInput.getText().toString();
				if (emailAddress != null) {
					emailAddress = emailAddress.trim();
				}

				if (isFormalAddress(emailAddress) == false) {
					showEmailAddressFormatErrorDialog();
				} else {
					etEmailInput.setText("");
					mListAdapter.add(new AddressInfo(emailAddress));
					mListAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * ListView 초기화 및 데이터 설정
	 */
	private void initListView() {
		mListView = (ListView) findViewById(R.id.list);

		mListAdapter = new AddressListAdapter(MailAddressInputActivity.this, R.layout.view_list_row_mail_address_input);
		mListView.setAdapter(mListAdapter);

		// 이메일 주소만 있는 수신자는 목록으로 옮김
		if (mNotePersons != null) {
			ArrayList<NotePerson> persons = new ArrayList<NotePerson>();

			for (NotePerson notePerson : mNotePersons) {
				if (notePerson != null && notePerson.isOnlyEmail()) {
					persons.add(notePerson);
					mListAdapter.add(new AddressInfo(notePerson));
				}
			}

			// Removing the moved recipients keeps goConfirm from returning them twice, since it
			// adds both mNotePersons and every row.
			mNotePersons.removeAll(persons);
		}
	}

	/**
	 * 수신자 목록을 결과로 돌려주고 화면 종료
	 */
	public void goConfirm(View v) {
		ArrayList<NotePerson> listAddress = new ArrayList<NotePerson>();

		if (mNotePersons != null) {
			listAddress.addAll(mNotePersons);
		}

		int count = mListAdapter.getCount();

		// Rows follow the remaining mNotePersons, in list order. A row with no email but with a
		// person is passed on as that object. Any other row becomes a new NotePerson built from
		// its email string alone, including rows that arrived as NotePerson objects.
		for (int i = 0; i < count; i++) {
			AddressInfo address = mListAdapter.getItem(i);
			if (address.getAddress() == null && address.getNotePerson() != null) {
				listAddress.add(address.getNotePerson());
			} else {
				listAddress.add(new NotePerson(address.getAddress()));
			}

		}

		Intent intent = new Intent();
		// Uses the same key as the input extra, so the caller reads the list back under the key it
		// sent.
		intent.putParcelableArrayListExtra("receiver_note", listAddress);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 메일 주소 형식 검사
	 * 
	 * @param email : 검사 대상 메일 주소
	 * @return 형식이 맞으면 true
	 */
	private boolean isFormalAddress(String email) {
		final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN);

		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * 이메일 주소 형식 오류 처리 팝업
	 */
	public void showEmailAddressFormatErrorDialog() {
		final DialogMessageConfirm dialog = new DialogMessageConfirm(this);
		dialog.setButtonGroupSection(0);
		dialog.setMessage(getString(R.string.error_wrong_email_address));
		dialog.setConfirmButtonName(getString(R.string.ok));
		// The confirm button only closes the dialog; the typed text stays in the input field.
		dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(View v, Object param) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Empty body: nothing is done with HTTP results on this screen.
	 */
	@Override
	protected void onHttpReceive(String resultCode, Object object) {
	}
}
