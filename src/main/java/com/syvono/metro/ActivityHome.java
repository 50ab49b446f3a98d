/*
 * Shows a live clock, lets the user step through a list of stations and pick one of two
 * directions, then works out when the next train reaches the chosen station from a fixed table of
 * service windows and headways. A background thread ticks once a second and, on the UI thread,
 * refreshes the hour/minute/second fields and reruns computeWaitTime, which reads those fields
 * together with currentIndexStation and destination. onCreate also starts background web requests:
 * a one-time device ID upload guarded by the INSTALL_SENT preference, a version check that can
 * open the update dialog, and a sync of advertise images into G.DIR_IMAGES. The back-key exit
 * dialog later shows one of those images at random.
 */
package com.syvono.metro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ActivityHome extends Activity 
{
	/**
	 * Clock fields written on every tick by doWork and read by computeWaitTime, so the wait is
	 * always measured from the last tick.
	 */
	private int second=0;
	private int minute=0;
	private int hour=0;
	
	/**
	 * Index into the stations array; onCreate reads the entries one below and one above it at
	 * once, so the array must have at least 13 entries.
	 */
	private int currentIndexStation=11;
	/**
	 * 0 sums dests from the start of the array up to the current station; 1 sums from the end down
	 * to it. Only the two direction image listeners change it.
	 */
	private int destination=0;

	/**
	 * Travel amounts that computeWaitTime adds up and treats as seconds. For destination 0 and
	 * currentIndexStation 3, entries 0..2 give 0+120+120 = 240 s; for destination 1, every entry
	 * above the index is added instead.
	 */
	int[] dests={0,120,120,60,120,210,120,60,120,120,120,120,120,120,60,120,60,60,120,120,120,0};
	
	/**
	 * Filled once by createTimeSegments; computeWaitTime scans it in list order and stops at the
	 * first match, so entries must stay sorted by end time.
	 */
	private ArrayList<StructTimeSegment> timeSegments=new ArrayList<StructTimeSegment>();
	private String currentTime;
	TextView txtCurrentTime,txtMetroTime;
	TextView txtNotification;
	
	/**
	 * Nothing in this class sets it to true, so doWork recomputes the wait on every tick.
	 */
	boolean firstEntire = false;
	/**
	 * Kept so that onDestroy can interrupt the ticking loop.
	 */
	private Thread countDownThread;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		

		ImageView imgCallus=(ImageView)findViewById(R.id.imgCallus);
		ImageView imgProducts=(ImageView)findViewById(R.id.imgProducts);
		final ImageView imgGhadir=(ImageView)findViewById(R.id.imgGhadir);
		final ImageView imgVakilabad=(ImageView)findViewById(R.id.imgVakilabad);
		txtNotification=(TextView)findViewById(R.id.txtNotification);
		final TextView txtRight=(TextView)findViewById(R.id.txtRight);
		txtCurrentTime=(TextView)findViewById(R.id.txtCurrentTime);
		txtMetroTime=(TextView)findViewById(R.id.txtMetroTime);
		final TextView txtCenter=(TextView)findViewById(R.id.txtCenter);
		final TextView txtLeft=(TextView)findViewById(R.id.txtLeft);
		Button btnRight=(Button)findViewById(R.id.btnRight);
		Button btnLeft=(Button)findViewById(R.id.btnLeft);
		Button btnCalc=(Button)findViewById(R.id.btnCalc);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.layoutStations);

		
		// Started before createTimeSegments runs, but doWork only posts to the UI thread, and that
		// thread is busy inside onCreate, so the first tick cannot run before the segments exist.
		countDownThread=new Thread(new CountDownRunner());
		countDownThread.start();
		final String[]stations=G.resources.getStringArray(R.array.stations);
		
		// Valid only while the starting index has a neighbour on each side.
		txtRight.setText(stations[currentIndexStation+1]);
		txtLeft.setText(stations[currentIndexStation-1]);  
		txtCenter.setText(stations[currentIndexStation]);
		
		// Stays hidden until the first computeWaitTime makes it visible.
		txtNotification.setVisibility(View.GONE);
		
		createTimeSegments();
		
		imgGhadir.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Only the selection and its images change here; the next tick, or the calc
				// button, picks up the new direction.
				destination=1;
				imgGhadir.setImageResource(R.drawable.circle_checked);
				imgVakilabad.setImageResource(R.drawable.circle_unchecked);
			}
		});
		
		
		imgVakilabad.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				destination=0;
				imgGhadir.setImageResource(R.drawable.circle_unchecked);
				imgVakilabad.setImageResource(R.drawable.circle_checked);
			}
		});
		
		
		btnRight.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// At the last index nothing moves, and the right label is cleared on arrival there
				// so index+1 is never read past the end.
				if(currentIndexStation!=stations.length-1)
				{
					currentIndexStation++;
					txtLeft.setText(stations[currentIndexStation-1]);  
					txtCenter.setText(stations[currentIndexStation]);
					if(currentIndexStation==stations.length-1)
						txtRight.setText("");
					else
						txtRight.setText(stations[currentIndexStation+1]);
				}
			}
		});
		
		btnLeft.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				
				// Mirror of the right button: index 0 is the floor, and the left label is blanked
				// there instead of reading index -1.
				if(currentIndexStation!=0)
				{
					currentIndexStation--;
					txtRight.setText(stations[currentIndexStation+1]);
					txtCenter.setText(stations[currentIndexStation]);
					if(currentIndexStation==0)
						txtLeft.setText("");
					else
						txtLeft.setText(stations[currentIndexStation-1]);
				}
			}
		});
		
		imgCallus.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				Intent i=new Intent(ActivityHome.this, ActivityCallus.class);
				startActivity(i);
			}
		});

		imgProducts.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				Intent i=new Intent(ActivityHome.this, ActivityProducts.class);
				startActivity(i);
			}
		});
		
		btnCalc.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Recomputes immediately instead of waiting up to a second for the next tick.
				computeWaitTime();
				
			}
		});
		
		// The flag becomes 1 only after the server answers "1", so any failed attempt is retried
		// on the next create.
		if(G.preferences.getInt("INSTALL_SENT", 0)==0)
			sendPhoneSerial();
		
		
		// Check for a new version
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{			
				if(G.isNetworkConnected())
				{
					String result=WebService.readURL("http://metro-panel.example/android/metro/get_modifiers.php", null);
					if(result!=null)
					{
						JSONArray jsonResult;
						try 
						{
							jsonResult = new JSONArray(result);
							// Each element overwrites the same G fields, so the last element wins;
							// an empty array leaves them as they were but still stores
							// G.showAdvertise.
							for (int i = 0; i < jsonResult.length(); i++)
							{
								G.version= jsonResult.getJSONObject(i).getString("version");
								G.versionLink= jsonResult.getJSONObject(i).getString("version_link");
								G.showAdvertise=jsonResult.getJSONObject(i).getInt("show_advertise");
							}
							
							// Store advertise setting
							Editor editor= G.preferences.edit();
							editor.putInt("ADVERTISE_SHOW", G.showAdvertise);
							editor.commit();
						
						} 
						catch (JSONException e)
						{
							e.printStackTrace();
							// A parse error or a missing key skips both the preference write and
							// the update prompt.
							return;
						}
						
						// The dialog has to be built on the UI thread, so the comparison and the
						// prompt are posted through G.handler.
						G.handler.post(new Runnable() 
						{ 
						    public void run() 
						    {
						        // Any mismatch with appVersionCode joined to appVersionName by a
						        // dot opens the prompt, whether the server version is higher or
						        // lower.
						        if(G.version!=null&&!G.version.equals(""))
						        	if(!G.version.equals(G.appVersionCode+"."+G.appVersionName))
						        		installNewVersion();
						    }
						});
					}
				}
			}
		}).start();
		
		
		getAdvertiseImages();
		
	}
	
	
	/**
	 * Ticks until interrupted. An interrupt during sleep clears the flag, so it is set again to
	 * end the loop; any other exception is swallowed and the loop keeps going.
	 */
	class CountDownRunner implements Runnable
	{
	        @Override
	        public void run() 
	        {                 
	        	while(!Thread.currentThread().isInterrupted())
	            {
	                try 
	                {
	                    doWork();
	                    Thread.sleep(1000); // Pause of 1 Second
	                } 
	                catch (InterruptedException e) 
	                {
	                	Thread.currentThread().interrupt();
	                } 
	                catch(Exception e)
	                {
	                }
	            }
	        }
	}
			
	/**
	 * Called from the ticking thread; all view and field work runs inside the posted runnable on
	 * the UI thread, so computeWaitTime never races with the click handlers.
	 */
	public void doWork() 
	{
	    runOnUiThread(new Runnable() 
	    {
	        @Override
	        public void run()
	        {
	            try
	            {
                	Date dt = new Date();
                    hour = dt.getHours();
                    minute = dt.getMinutes();
                    second = dt.getSeconds();
                    currentTime=hour+":"+minute+":"+second;
                    // Zero-pads each part, so 9:5:3 is shown as "09:05:03".
                    String curTime=(hour<10?"0"+hour:hour)+":"+(minute<10?"0"+minute:minute)+":"+(second<10?"0"+second:second);
                    txtCurrentTime.setText(curTime);
                    
                    if(!firstEntire)
                    	computeWaitTime();
                    
	            }
	            catch (Exception e) 
	            {
	            }
	        }
	    });
	}
	
	/*
	 * Creating time segments
	 */
	private void createTimeSegments()
	{
		// Arguments are start h,m,s, end h,m,s, and a period in minutes (computeWaitTime steps by
		// period*60 seconds). Each window ends exactly where the next starts, so 06:00–22:00 is
		// covered without gaps and nothing outside it matches.
		timeSegments.add(new StructTimeSegment(6, 0, 0, 11, 56, 0, 7));
		timeSegments.add(new StructTimeSegment(11, 56, 0, 13, 57, 0, 5));
		timeSegments.add(new StructTimeSegment(13, 57, 0, 17, 5, 0, 7));
		timeSegments.add(new StructTimeSegment(17, 5, 0, 20, 30, 0, 5));
		timeSegments.add(new StructTimeSegment(20, 30, 0, 22, 00, 0, 7));
	}
	
	/**
	 * Submit either opens an already-downloaded package for installation or downloads it first and
	 * then opens it; in both cases the activity finishes afterwards.
	 */
	private void installNewVersion()
	{
		final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_notification);	
        dialog.setCanceledOnTouchOutside(false);

        final TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);
        final TextView txtProgress = (TextView) dialog.findViewById(R.id.txtProgress);
        final Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        ImageView imgLoading=(ImageView)dialog.findViewById(R.id.imgLoading);
        final CustomProgress progress=(CustomProgress)dialog.findViewById(R.id.progress);
        final RelativeLayout layoutProgress=(RelativeLayout)dialog.findViewById(R.id.layoutProgress);

        
        // Progress widgets stay hidden until submit is pressed.
        imgLoading.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        txtProgress.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.GONE);
        txtDesc.setText(G.resources.getString(R.string.dialog_desc_new_version));
        btnSubmit.setText(G.resources.getString(R.string.dialog_button_submit));        
        
        btnSubmit.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);  
        
        
        btnSubmit.setOnClickListener(new Button.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {	                
            	layoutProgress.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                txtProgress.setVisibility(View.VISIBLE);
                txtDesc.setText(G.resources.getString(R.string.dialog_desc_please_wait));
                btnSubmit.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                
                // The file name swaps dots for dashes, so version "2.1" is looked for as
                // Metro2-1.apk; if it is present, no download happens.
                if(new File(G.DIR_VERSION+"/Metro"+G.version.replace(".", "-")+".apk").exists())
                {
                	dialog.dismiss();
                	File file = new File(G.DIR_VERSION, "Metro"+G.version.replace(".", "-")+".apk");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    startActivity(intent);
            		finish();
                }
                else
                {
                	
                	// The listeners are static fields on DownloadManager, so assigning them
                	// replaces any earlier ones; they are set before the link is queued so that
                	// its callbacks arrive here.
                	DownloadManager.downloadCompleteListener= new OnDownloadCompleteListener() 
                	{
						@Override
						public void onDownloadComplete(String url, String filePath) 
						{
							// The finished file is copied to the same name with "/temp/" replaced
							// by "/version/", then the temp copy is deleted.
							DownloadManager.copyFile(filePath,filePath.replace("/temp/", "/version/"));
							new File(filePath).delete();
							
							File dir = new File(G.DIR_VERSION);
							if (dir.isDirectory())
							{
							    String[] children = dir.list();
							    // Keeps only the package for G.version and deletes every other
							    // file in the version directory.
							    for (int i = 0; i < children.length; i++)
							    {
							    	if(!children[i].equals("Metro"+G.version.replace(".", "-")+".apk"))
							    		new File(dir, children[i]).delete();
							    }
							}
							
							dialog.dismiss();
							
							File file = new File(G.DIR_VERSION, "Metro"+G.version.replace(".", "-")+".apk");
		                    Intent intent = new Intent(Intent.ACTION_VIEW);
		                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		                    startActivity(intent);
		            		finish();
						}

						@Override
						public void onDownloadFailed(String url, String filePath) 
						{
							// On failure only cancel comes back, because submit stays hidden from
							// the earlier click.
							txtDesc.setText(G.resources.getString(R.string.dialog_desc_internet_failed));
							btnCancel.setVisibility(View.VISIBLE);
						}
					};
					
					
					DownloadManager.onDownloadProgress= new OnDownloadProgress()
					{
						@Override
						public void onDownLoad(int percent) 
						{
							txtProgress.setText(percent+" %");
				            progress.setProgress(percent);
						}
					};
					
					DownloadManager.addToDownloadList(G.versionLink);
                }
	         }
	     });
	
	     btnCancel.setOnClickListener(new Button.OnClickListener() 
	     {
		        @Override
		        public void onClick(View v) 
		        {
		             dialog.dismiss();
		        }
		  });
	     
         dialog.show();
	}

	/**
	 * Reads the device ID on the calling thread; any exception, such as a denied permission,
	 * returns before anything is posted. The upload itself runs on its own thread.
	 */
	private void sendPhoneSerial()
	{
		final String phoneSerial;
		try
		{
			TelephonyManager tManager = (TelephonyManager)G.context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneSerial = tManager.getDeviceId();
		}
		catch(Exception ex)
		{
			return;
		}
		
		Log.i("serial", phoneSerial+"");
		Thread thread=new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				ArrayList<NameValuePair> postData=new ArrayList<NameValuePair>();
				// A null ID is sent as an empty string so that the parameter is always present.
				if(phoneSerial==null)
					postData.add(new BasicNameValuePair("phone_serial", ""));
				else	
					postData.add(new BasicNameValuePair("phone_serial", phoneSerial));
				
				if(G.isNetworkConnected())
				{
					String result=WebService.readURL("http://metro-panel.example/android/metro/set_phone_serial.php", postData);
					if(result!=null)
					{
						if(result.equals("1"))
						{
							Editor editor=G.preferences.edit();
							editor.putInt("INSTALL_SENT", 1);
							editor.commit();
						}
					}
				}	
			}
		});
		
		thread.start();
	}
	
	
	/**
	 * Callers only test for -1, which is returned exactly when the first time is strictly earlier
	 * than the second.
	 */
	private int compareTime(int h1, int m1, int s1, int h2, int m2, int s2)
	{
		if (h1 < h2)
			return -1;
		else if (h1 == h2)
		{
			if (m1 < m2)
				return -1;
			else if (m1 == m2)
			{
				if (s1 < s2)
					return -1;
				else if (s1 == s2)
					return 0;
				else
					return 0;
			}
			else
				return 0;
		}
		else
			return 1;
	}
	
	
	// Compute Metro Time 
		private void computeWaitTime()
		{
			  // Subtracts the travel time from the clock to get the time c (cHour:cMinute:cSecond)
			  // at which a train would have to leave the end of the line to be here now. It then
			  // finds the first departure at or after c, turns the gap into a wait, and adds the
			  // wait to the clock to get the arrival time.
			  int a, c, h, m, s,r;
			  int cSecond, cMinute, cHour, wSecond, wMinute, wHour;
			  wSecond = 0;
			  wMinute = 0;
			  wHour = 0;
			  // c is the compute of travel time
			  c = 0;
			  
			  
			  
			  // Example: destination 0 at index 3 gives c = 240.
			  if (destination == 0)
			  {
				  for (a = 0; a < currentIndexStation; a++)
				  {
			   		c += dests[a];
			   	  }
			  }
			  else
			  {
				  for (a = dests.length-1; a > currentIndexStation; a--)
				  {
					  c += dests[a];
				  }
			  }
			   
			  // converting seconds to hh:mm:ss format
			  h = c / 3600;
			  // For c = 240: h = 0, r = 240, m = 4, s = 0.
			  r = c % 3600;
			  m = r / 60;
			  s = r % 60;

			  // Field-by-field subtraction with a borrow. For second = 10 and s = 30, m goes up by
			  // one and cSecond = 60 - 20 = 40.
			  if (s > second)
			  {
			  	m++;
			  	cSecond =  60 - (s - second);
			  }
			  else
			  {
			  	cSecond = second - s;
			  }
			  if (m > minute)
			  {
				  h++;
				  cMinute = 60 - (m - minute);
			  }
			  else
			  {
				  cMinute = minute - m;
			  }
			  // Wraps past midnight: hour 0 and h 1 give cHour 23.
			  if (h > hour)
			  	cHour = 24 - (h - hour);
			  else
			  	cHour = hour - h;
		
			  Log.i("Cur",second+"");
              Log.i("Cur",minute+"");
              Log.i("Cur",hour+"");
              Log.i("Cur",cSecond+"");
              Log.i("Cur",cMinute+"");
              Log.i("Cur",cHour+"");
			  
			  // Takes the first window whose end is strictly after c.
			  for(StructTimeSegment timeSegment: timeSegments)
			  {
			  	if (compareTime(cHour, cMinute, cSecond, timeSegment.endHour, timeSegment.endMinute, timeSegment.endSecond) == -1)
			  	{
			  		StructTimeSegment tempTime=new StructTimeSegment(timeSegment.startHour, timeSegment.startMinute, timeSegment.startSecond, 0, 0, 0, 0);
			  		Log.i("MM",timeSegment.endHour+"");
			  		
			  		// Steps forward from the window start by period*60 seconds through
			  		// addStartSecond until the time is no longer earlier than c; with period 7,
			  		// each pass adds 420 seconds.
			  		while(compareTime(tempTime.startHour, tempTime.startMinute, tempTime.startSecond, cHour, cMinute, cSecond)==-1)
			  		{
			  			tempTime.addStartSecond(timeSegment.period*60);
			  			Log.i("MM",timeSegment.period+"");
			  		}

              		Log.i("Cur",tempTime.startSecond+"");
              		Log.i("Cur",tempTime.startMinute+"");
              		Log.i("Cur",tempTime.startHour+"");

					// Subtracts c from the departure with borrows. For departure 06:14:00 and c
					// 06:10:30, the seconds borrow gives 06:13:60, so wSecond is 30, wMinute is 3
					// and wHour is 0, a wait of 00:03:30.
					if(cSecond > tempTime.startSecond)
					{
						if(tempTime.startMinute==0)
						{
							if(tempTime.startHour==0)
								tempTime.startHour=24;
								tempTime.startHour--;
								tempTime.startMinute=60;
						}

						tempTime.startMinute--;
						tempTime.startSecond += 60;
						wSecond = tempTime.startSecond - cSecond;
					}
					else
						wSecond = tempTime.startSecond - cSecond;

					if(cMinute > tempTime.startMinute)
					{
						if(tempTime.startHour==0)
							tempTime.startHour=24;
							tempTime.startHour--;
							tempTime.startMinute += 60;
	
							wMinute = tempTime.startMinute - cMinute;
					}
					else
						wMinute = tempTime.startMinute - cMinute;
					
					// Adds 24 when the departure falls on the next day.
					if(cHour > tempTime.startHour)
						tempTime.startHour+= 24;
		
					wHour = tempTime.startHour - cHour;
					
						// Arrival clock = wait + current time.
						StructTimeSegment wTime = addTimes(wHour, wMinute, wSecond, hour, minute, second);
						txtMetroTime.setText((wTime.startHour<10?"0"+wTime.startHour:wTime.startHour)+":"+(wTime.startMinute<10?"0"+wTime.startMinute:wTime.startMinute)+":"+(wTime.startSecond<10?"0"+wTime.startSecond:wTime.startSecond));
					// Only the first matching window is used.
					break;
			  	}

			  }
			  txtNotification.setVisibility(View.VISIBLE);
			  // The w fields start at 0, so when no window matches, such as after the last end
			  // time, all three stay 0 and the no-train text is shown.
			  if(wHour==0&&wMinute==0&&wSecond==0)
			  {
				  txtNotification.setText(G.resources.getString(R.string.no_train));
				  txtMetroTime.setText("00:00:00");
				  txtMetroTime.setTextColor(Color.parseColor("#bf7f25"));
			  }
			  else
			  {
				  // Shows the padded remaining wait followed by the label, and recomputes the
				  // arrival clock.
				  txtNotification.setText((wHour<10?"0"+wHour:wHour)+":"+(wMinute<10?"0"+wMinute:wMinute)+":"+(wSecond<10?"0"+wSecond:wSecond)+" "+G.resources.getString(R.string.remaining_time));
				  txtMetroTime.setTextColor(Color.parseColor("#d5d5d5"));
				  StructTimeSegment wTime = addTimes(wHour, wMinute, wSecond, hour, minute, second);
				  txtMetroTime.setText((wTime.startHour<10?"0"+wTime.startHour:wTime.startHour)+":"+(wTime.startMinute<10?"0"+wTime.startMinute:wTime.startMinute)+":"+(wTime.startSecond<10?"0"+wTime.startSecond:wTime.startSecond));
			  }
		}
		
		// Sum of times		
		private StructTimeSegment addTimes(int h1, int m1, int s1, int h2, int m2, int s2) 
	    {
			// Carries seconds into minutes, minutes into hours, and wraps hours at 24. Example:
			// 0:3:30 + 23:58:45 gives s 75 → 15 with m1 4, then m 62 → 2 with h1 1, then h 24 → 0,
			// so 00:02:15. The result is returned in the start fields, with the end fields and
			// period set to 0.
			s1 = s1 + s2;
			
			if (s1 >= 60) 
			{
				while (s1 >= 60) 
				{
					s1 = s1 - 60;
					m1 ++;
				}
			}

			m1 = m1+ m2;

			if (m1 >= 60) 
			{
				while (m1 >= 60)
				{
					m1 = m1 - 60;
					h1 ++;
				}
			}
			
			h1 = h1+ h2;

			if (h1 >= 24) 
			{
				while (h1 >= 24)
				{
					h1 = h1 - 24;
				}
			}
			return new StructTimeSegment(h1, m1, s1, 0, 0, 0, 0);
	    }
		
		
		/**
		 * In the background, fetches the advertise list, queues any image not already stored under
		 * G.DIR_IMAGES, and then prunes that directory to match the list.
		 */
		public void getAdvertiseImages()
		{
			final ArrayList<String> imageLinks=new ArrayList<String>();
			
			Thread advertiseThread=new Thread(new Runnable()
			{
				@Override
				public void run() 
				{			
					if(G.isNetworkConnected())
					{
						String result=WebService.readURL("http://metro-panel.example/android/metro/get_advertises.php", null);
						
						if(result!=null)
						{
							JSONArray jsonResult;
							// Initialized before any link is queued.
							ImageDownloadManager.initialize();
							try 
							{
								jsonResult = new JSONArray(result);
								for (int i = 0; i < jsonResult.length(); i++)
								{
									String link=jsonResult.getJSONObject(i).getString("image_link");
									imageLinks.add(link);
									// The local file is named after the link's last path segment,
									// so links ending in the same name share one file.
									File file =new File(G.DIR_IMAGES+"/"+linkToFileName(link));
									if(!file.exists())
										ImageDownloadManager.addToDownloadList(link);
								}
								
								// Deleting not used pictures from device
								if(imageLinks.size()==1&&imageLinks.get(0).equals("0"))
								{
									// A list made of the single entry "0" empties the image
									// directory.
									File dir = new File(G.DIR_IMAGES);
									if (dir.isDirectory())
								    {
							            String[] children = dir.list();
							            for (int i = 0; i < children.length; i++)
							            {
							            	new File(dir, children[i]).delete();
							            }
								    }
								}
								else
								{
									// Otherwise, any stored file whose name does not match the
									// last segment of some current link is deleted.
									File dir = new File(G.DIR_IMAGES);
									ArrayList<String> temp=new ArrayList<String>();
									for(String link:imageLinks)
										temp.add(linkToFileName(link));
									
									if (dir.isDirectory())
								    {
								        String[] children = dir.list();
								        for (int i = 0; i < children.length; i++)
								        {
								        	if(!temp.contains(children[i]))
								            	new File(dir, children[i]).delete();
								        }
								    }
								}
							
							} 
							catch (JSONException e)
							{
								e.printStackTrace();
								// A parse error stops before pruning, but links already queued
								// stay queued.
								return;
							}
						}
					}
				}
			});
			
			advertiseThread.start();
		}
		
		
		/**
		 * Cannot be cancelled by back or an outside touch, so only its two buttons close it; it
		 * shows one stored advertise image at random, if any exist.
		 */
		public void showExitDialog()
		{
			final Dialog dialog = new Dialog(ActivityHome.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_exit);
			dialog.setCancelable(false);	
			dialog.setCanceledOnTouchOutside(false);

	        Button btnSubmit=(Button)dialog.findViewById(R.id.btnSubmit);
	        Button btnCancel=(Button)dialog.findViewById(R.id.btnCancel);
	        TextView txtDesc=(TextView)dialog.findViewById(R.id.txtDesc);
	        ImageView imgAdvertise=(ImageView)dialog.findViewById(R.id.imgAdvertise);

			File dir = new File(G.DIR_IMAGES);
			ArrayList<String> images=new ArrayList<String>();
			if (dir.isDirectory())
			{
			    String[] children = dir.list();
			    for (int i = 0; i < children.length; i++)
			    {
			    	images.add(children[i]);
			    }
			    
			}
			
			// No Image Exist
			if(images.size()==0)
			{
				imgAdvertise.setVisibility(View.GONE);
				txtDesc.setVisibility(View.VISIBLE);
			}
			else
			{
				int min = 0;
				int max = images.size()-1;

				Random r = new Random();
				// Equivalent to nextInt(size); with 3 images the index is 0, 1 or 2.
				int randomNumber = r.nextInt(max - min + 1) + min;
				imgAdvertise.setImageURI(Uri.parse(G.DIR_IMAGES+"/"+images.get(randomNumber)));
				imgAdvertise.setVisibility(View.VISIBLE);
				txtDesc.setVisibility(View.VISIBLE);
			}
			 
			btnCancel.setOnClickListener(new OnClickListener() {
					
				@Override
				public void onClick(View v) {
						dialog.dismiss();
					}
			});
				
			btnSubmit.setOnClickListener(new OnClickListener() {
					
				@Override
				public void onClick(View v) {
						dialog.dismiss();
						// Confirming closes the dialog and finishes this activity.
						ActivityHome.this.finish();
					}
			});
		
			dialog.show();
		}
		
		/**
		 * Returns the text after the last '/', so "a/b/c.jpg" becomes "c.jpg"; a link with no
		 * slash gives lastIndexOf -1 and is returned whole.
		 */
		public String linkToFileName(String link)
		{
			 int index = link.lastIndexOf("/");
			 return link.substring(index+1, link.length());
		}
	
		@Override
		protected void onDestroy()
		{
			// Ends the tick loop; otherwise the thread would keep posting clock updates for this
			// activity after it is gone.
			countDownThread.interrupt();
			super.onDestroy();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
		    // Back opens the exit dialog, and the method returns false for every key without
		    // calling super.
		    if(keyCode==KeyEvent.KEYCODE_BACK)
		    {
		    	showExitDialog();
		    }

			return false;
		}


}
