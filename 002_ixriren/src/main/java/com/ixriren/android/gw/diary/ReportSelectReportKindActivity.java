/*
 * Lets the user pick a report kind, daily or spot, and returns the choice to the calling screen.
 * onCreate sets up two rows through settingMessageListRow. Tapping a row puts EXTRA_REPORT_SELECT
 * into the result: 1 for daily, 4 for spot. These are the same codes ReportSearchListActivity
 * reads from getReportType. The activity then finishes.
 */
package com.ixriren.android.gw.diary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriren.android.gw.CommonActivity;
import com.ixriren.android.gw.GroupwareApp;
import com.ixriren.android.gw.R;

/**
 * 
 * 타입으로 보고서 선택
 * 
 */
public class ReportSelectReportKindActivity extends CommonActivity
{
	
	public static final int REPORT_SEND		= 1;
	public static final int REPORT_REV		= 2;
	public static final String EXTRA_REPORT_SELECT = "extra_report_select";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        super.setGWTitle(R.string.report_type);
        super.setGWContent(R.layout.activity_report_kind_select);
        // When this check returns true, onCreate stops before the rows get their click listeners.
        if (GroupwareApp.isValidationBasicData(this, "com.ixriren.android.gw.action.HOME")) 
        {
		    return;
		}
        
        View rowLayout = null;
        
        // 일일 보고
        rowLayout = settingMessageListRow(R.id.write_message, getString(R.string.report_sort_daily));
        rowLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The caller's own intent is sent back with the choice added, so any extras the
				// caller put in come back too.
				Intent intent = getIntent();
				intent.putExtra(EXTRA_REPORT_SELECT, 1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
        
        // 수시 보고
        rowLayout = settingMessageListRow(R.id.rev_massage_box, getString(R.string.report_sort_spot));
        rowLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = getIntent();
				intent.putExtra(EXTRA_REPORT_SELECT, 4);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Turns a row into a plain text entry: the icon and number are hidden, the title is set and
	 * the row is marked selected. Returns the inner main_layout that receives the click listener.
	 * Returns null for a negative id, a null name or a row that is missing from the layout.
	 */
	private View settingMessageListRow(int id, String tabName)
	{
		if(id < 0) {
			return null;
		} else if(tabName == null) {
			return null;
		}
		
		View rowView = findViewById(id);
		if(rowView == null) {
			return null;
		}
		
		((ImageView)rowView.findViewById(R.id.main_icon)).setVisibility(View.GONE);
		
		((TextView)rowView.findViewById(R.id.main_title)).setText(tabName);
		
		((TextView)rowView.findViewById(R.id.main_number)).setVisibility(View.GONE);
		
		rowView.setSelected(true);
		
		return rowView.findViewById(R.id.main_layout);
	}

	/**
	 * This screen sends no HTTP requests, so there is nothing to handle.
	 */
	@Override
	protected void onHttpReceive(String action, Object body)
	{

	}

}
