/*
 * Shows a transaction report as a table for a chosen date range and an optional user filter, with
 * credentials read from the "MyPrefs" shared preferences. onCreate fills both date fields with the
 * current date as dd-MM-yyyy, wires date pickers that rewrite fromDate and toDate, and starts two
 * requests: loadUsers fills the spinner through parseUsers, and loadReport fetches the report.
 * parseReport fills seven parallel string arrays from the Recharge elements, and loadReport's
 * callback rebuilds the header with showHeader and then adds one row per array index. fromDate,
 * toDate and reportType are shared fields read each time loadReport builds its URL, so a search
 * sends whatever the pickers and spinner last set.
 */
package com.mobile.androidapprecharge;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.perfectrechargercnapi.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Every header and data cell registers this activity as its click listener, so cell taps reach the
 * onClick below, which has an empty body.
 */
public class TransactionReport extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener{
	Spinner userSpinner;
	Button searchButton;
	/**
	 * userNames and userItems are filled together in parseUsers, so spinner position i and
	 * userItems.get(i) come from the same Recharge element.
	 */
	ArrayList<String> userNames;
	ArrayList<ReportItem> userItems;
	SharedPreferences prefs;
	EditText fromEdit,toEdit;
	ImageButton fromButton,toButton;
	private ProgressBar progressBar;
	ImageView errorImage;
	/**
	 * fromDate and toDate hold dd-MM-yyyy text. reportType holds the literal string "null" while
	 * the first spinner entry is selected, and that text is what loadReport sends as rtype.
	 */
	String fromDate="",toDate="",reportType="null";

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_transaction_report);
			overridePendingTransition(R.anim.right_move,R.anim.move_left);	
  		 	setTitle("Transaction Report");
	        // The "Username" and "Password" entries read from here go into both request URLs.
	        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
	        ActionBar actionBar = getSupportActionBar();
	    	 if (actionBar != null) {
	    	     actionBar.setDisplayHomeAsUpEnabled(true);	     
	    	 }
	    	 userSpinner = findViewById(R.id.spUsers);
	    	 fromEdit = findViewById(R.id.etFrom);
	    	 toEdit = findViewById(R.id.etTo);
	    	 errorImage = findViewById(R.id.imgErrow);
	    	 fromButton = findViewById(R.id.imgFrom);
	    	 toButton = findViewById(R.id.imgTo);
	    	 searchButton = findViewById(R.id.bttnSearch);
	         // There is one calendar per picker. Each keeps the last picked date, so reopening a
	         // dialog starts on that date rather than on today.
	         final Calendar myCalendar = Calendar.getInstance();
	         final Calendar myCalendar2 = Calendar.getInstance();
	         // Handles the From picker: it stores the pick in myCalendar and zero-pads day and
	         // month, so month index 2 and day 5 become "03" and "05" and the text reads 05-03-
	         // followed by the year.
	         DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
	             @Override
	             public void onDateSet(DatePicker view, int year, int monthOfYear,
	                                   int dayOfMonth) {
	                 myCalendar.set(Calendar.YEAR, year);
	                 myCalendar.set(Calendar.MONTH, monthOfYear);
	                 myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	                 // DatePicker months are zero-based, so one is added before padding.
	                 String selectedMonth = ""+(monthOfYear+1);
	    			 if(selectedMonth.length()==1)
	    			 {
	    				 selectedMonth = "0"+(monthOfYear+1);
	    			 }
	    			 String selectedDay= ""+dayOfMonth;
	    			 if(selectedDay.length()==1)
	    			 {
	    				 selectedDay = "0"+(dayOfMonth);
	    			 }
	    			 fromEdit.setText(selectedDay+"-"+selectedMonth+"-"+year);
	    			 fromDate=selectedDay+"-"+selectedMonth+"-"+year;
	             }
	         };  
	         // These seed both fields from the current date, using the same padding rule as the
	         // listeners.
	         String selectedMonth = ""+(myCalendar.get(Calendar.MONTH)+1);
			 String selectedDay = ""+myCalendar.get(Calendar.DAY_OF_MONTH);
			 String selectedMonth2 = ""+(myCalendar2.get(Calendar.MONTH)+1);
			 String selectedDay2 = ""+myCalendar2.get(Calendar.DAY_OF_MONTH);
			 if(selectedDay.length()==1)
			 {
				 selectedDay = "0"+myCalendar.get(Calendar.DAY_OF_MONTH);
			 }
			 if(selectedMonth.length()==1)
			 {
				 selectedMonth = "0"+(myCalendar.get(Calendar.MONTH)+1);
			 }
	         // fromDate and toDate must be set before the loadReport call further down, because
	         // that first request reads them directly.
	         fromDate = ""+selectedDay+"-"+selectedMonth+"-"+myCalendar.get(Calendar.YEAR);
	         fromEdit.setText(fromDate);  
	         if(selectedDay2.length()==1)
			 {
	        	 selectedDay2 = "0"+myCalendar2.get(Calendar.DAY_OF_MONTH);
			 }
			 if(selectedMonth2.length()==1)
			 {
				 selectedMonth2 = "0"+(myCalendar2.get(Calendar.MONTH)+1);
			 }	                                  
	         toDate = ""+selectedDay2+"-"+selectedMonth2+"-"+myCalendar2.get(Calendar.YEAR);
	         toEdit.setText(toDate);
	         
	         // Mirrors the From listener, but writes to myCalendar2, toEdit and toDate.
	         DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {
	   
	             @Override
	             public void onDateSet(DatePicker view, int year, int monthOfYear,
	                                   int dayOfMonth) {
	                 myCalendar2.set(Calendar.YEAR, year);
	                 myCalendar2.set(Calendar.MONTH, monthOfYear);
	                 myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	                 String selectedMonth3 = ""+(monthOfYear+1);
	    			 if(selectedMonth3.length()==1)
	    			 {
	    				 selectedMonth3 = "0"+(monthOfYear+1);
	    			 }
	    			 String selectedDay3= ""+dayOfMonth;
	    			 if(selectedDay3.length()==1)
	    			 {
	    				 selectedDay3 = "0"+(dayOfMonth);
	    			 }
	    			 toEdit.setText(""+selectedDay3+"-"+selectedMonth3+"-"+year);
	    			 toDate=""+selectedDay3+"-"+selectedMonth3+"-"+year;
	             }
	         };
	         
	         // Tapping the text field or the image button next to it opens the same dialog, seeded
	         // from that field's calendar.
	         fromEdit.setOnClickListener(new View.OnClickListener() {
	     		
	 			@Override
	 			public void onClick(View v) {
	 				new DatePickerDialog(TransactionReport.this,R.style.DialogTheme, date, myCalendar
	 	                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
	 	                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
	 			}
	 		});
	         toEdit.setOnClickListener(new View.OnClickListener() {
	     		
	 			@Override
	 			public void onClick(View v) {
	 				new DatePickerDialog(TransactionReport.this,R.style.DialogTheme, date2, myCalendar2
	 	                    .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
	 	                    myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
	 			}
	 		});
	         
	         fromButton.setOnClickListener(new View.OnClickListener() {
	     		
	 			@Override
	 			public void onClick(View v) {
	 				new DatePickerDialog(TransactionReport.this,R.style.DialogTheme, date, myCalendar
		                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
		                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
	 			}
	 		});
	         
	         toButton.setOnClickListener(new View.OnClickListener() {
	     		
	 			@Override
	 			public void onClick(View v) {
	 				new DatePickerDialog(TransactionReport.this,R.style.DialogTheme, date2, myCalendar2
		                    .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
		                    myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
	 			}
	 		});
	         
	         // Tapping the error image opens the user spinner's dropdown.
	         errorImage.setOnClickListener(new View.OnClickListener() {
 	     		
	 			@Override
	 			public void onClick(View arg0) {
	 				userSpinner.performClick();
	 			}
	 		});
	         
	         userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {				
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int selection, long arg3) {
					// Position 0 maps to the literal "null". Any other position maps to the Id of
					// the userItems entry at that position, which relies on the spinner list
					// matching userItems one to one.
					if(selection==0)
	    			 {
	    				 reportType = "null";
	    			 }
	    			 else
	    			 {
	    				 reportType = userItems.get(selection).getId();
	    			 }
						
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
	         // Both requests start here. Each callback hides the shared progress bar when its own
	         // response or error arrives.
	         loadUsers();
	         loadReport();
	         
	         // Each search rebuilds the URL from the current date fields and spinner choice.
	         searchButton.setOnClickListener(new View.OnClickListener() {
		     		
	 			@Override
	 			public void onClick(View arg0) {
	 				loadReport();
	 			}
	 		});
	    }
	
	/**
	 * Header cells are uppercased, padded 20 px on each side and given the fixed-height cell
	 * layout.
	 */
	private TextView createHeaderCell(int id, String value, int color,int typeFace) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(value.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(20, 0, 20, 0);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT, typeFace);
        tv.setLayoutParams(createCellLayoutParams());

        tv.setOnClickListener(this);

        return tv;
    }
	
	/**
	 * Builds a cell like the header cell and adds a background colour; the value is uppercased, so
	 * names and types display in capitals.
	 */
	private TextView createDataCell(int id, String value, int color,int typeFace, int background) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(value.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(20, 0, 20, 0);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT, typeFace);
        tv.setBackgroundColor(background);
        tv.setLayoutParams(createCellLayoutParams());

        tv.setOnClickListener(this);

        return tv;
    }
	private TableRow.LayoutParams createRowLayoutParams() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);

        // Leaves a 2-pixel gap on the left and bottom of each row.
        params.setMargins(2, 0, 0, 2);

        return params;
    }

    /**
     * Converts a 20 dp cell height to pixels: with density 2.0, 20 * 2.0 + 0.1 = 40.1, which the
     * int cast truncates to 40 px.
     */
    private TableRow.LayoutParams createCellLayoutParams() {
        float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        int trHeight = (int) ((10*2) * scale + 0.1f);
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, trHeight);

        params.setMargins(2, 0, 0, 2);

        return params;
    }

    private TableLayout.LayoutParams createTableLayoutParams() {
        return new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
    }
    
    /**
     * Removes every row, old data included, before adding the seven-column header. Its column
     * order matches the order in which loadReport adds data cells.
     */
    public void showHeader() {
        TableLayout tl = findViewById(R.id.table);
        tl.removeAllViews();
        
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(createRowLayoutParams());
        tr.addView(createHeaderCell(0,"ID", Color.WHITE,Typeface.BOLD));
        tr.addView(createHeaderCell(0,"CREDIT", Color.WHITE,Typeface.BOLD));
        tr.addView(createHeaderCell(0,"DEBIT", Color.WHITE,Typeface.BOLD));
        tr.addView(createHeaderCell(0,"BALANCE", Color.WHITE,Typeface.BOLD));
        tr.addView(createHeaderCell(0,"TYPE", Color.WHITE,Typeface.BOLD));
        tr.addView(createHeaderCell(0,"USER", Color.WHITE,Typeface.BOLD));
        tr.addView(createHeaderCell(0,"DATE", Color.WHITE,Typeface.BOLD));
        tl.addView(tr, createTableLayoutParams());
    }
    
    private void loadUsers()
    {
    	try
        {        	
        	// String.valueOf turns a missing preference into the text "null" before encoding, so
        	// the URL is still built when no credentials are stored.
        	String FEED_URL=ApiConfig.baseUrl+"getypes2.aspx?UserName="+URLEncoder.encode(String.valueOf(prefs.getString("Username", null)),"UTF-8")+"&Password="+URLEncoder.encode(String.valueOf(prefs.getString("Password", null)),"UTF-8");
        	progressBar = findViewById(R.id.progressBar);
            FetchUrlTask task=new FetchUrlTask(this,FEED_URL, new ResponseCallback() 
            {
				
				@Override
				public void onPreExecute() {
				}
				
				@Override
				public void onResponse(String result1) {
					// parseUsers returns 1 whenever the XML parses, even with zero Recharge
					// elements, in which case the spinner gets an empty list. It returns 0 on any
					// parse failure, and the raw response is then shown as a toast.
					int result=parseUsers(result1);
        			
        			 if(result==1)
                     {
                     	// The adapter is backed by the userNames list that parseUsers just
                     	// rebuilt.
                     	ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(TransactionReport.this, android.R.layout.simple_spinner_item, userNames); //selected item will look like a spinner set from XML
                     	spinnerArrayAdapter1.setDropDownViewResource(R.layout.simple_dialog);
                     	userSpinner.setAdapter(spinnerArrayAdapter1);
                     }
                    else
                    {
                    	Toast.makeText(TransactionReport.this, result1, Toast.LENGTH_SHORT).show();
                    }
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onError() {
					progressBar.setVisibility(View.GONE);
					Toast.makeText(TransactionReport.this, "Unable to connect to the server", Toast.LENGTH_SHORT).show();
				}
			});
            task.execute();
            // The progress bar is shown after the task is started and is hidden only by the
            // callbacks above.
            progressBar.setVisibility(View.VISIBLE);
            
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
    }
    
  	/**
  	 * Returns true without adding items, so the menu stays empty and only the home button handled
  	 * below is active.
  	 */
  	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
       return true;
    }
  	
	@Override
	public void onClick(View arg0) {
	}
	
	/**
	 * Rebuilds both lists before parsing, so a failed parse leaves them empty rather than stale.
	 * It returns 1 on success and 0 when any exception is caught.
	 */
	private  int parseUsers(String data)
    {
    	try {
    		System.out.println(data);
    		    		
    		userItems = new ArrayList<ReportItem>();
    		userNames =new ArrayList<String>();
    		try
            {
    	    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
    	    	try {
    	    		// reject DOCTYPE declarations so no external entities get resolved
    	    		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    	    	} catch (ParserConfigurationException ignored) {
    	    	}
    	    	DocumentBuilder db = dbf.newDocumentBuilder();  
    	    	// getBytes uses the platform default charset to turn the response back into bytes
    	    	// for the parser.
    	    	Document doc = db.parse(new InputSource(new ByteArrayInputStream(data.getBytes())));
    	    
    	           	    	
    	    	doc.getDocumentElement().normalize();	    			
    			// getElementsByTagName returns matches in document order, which sets the order of
    			// entries in the spinner.
    			NodeList rechargeNodes = doc.getElementsByTagName("Recharge");
    			if (rechargeNodes.getLength() > 0) {
    			    	for (int i = 0; i < rechargeNodes.getLength(); i++) {
    			    	    Node rechargeNode = rechargeNodes.item(i);
    			    	    if (rechargeNode.getNodeType() == Node.ELEMENT_NODE) {
    			    	      Element rechargeElement = (Element)rechargeNode;
    			    	      ReportItem item=new ReportItem();
    			    	      	    			    	      		
    			    	      String userName=getTagValue("User", rechargeElement);
    			    	      String Id=getTagValue("Id", rechargeElement);
    			    	      
    			    	      item.setUserName(userName);
    			    	      item.setId(Id);
    			    	        			    	      
    			    	      userItems.add(item);
    			    	      userNames.add(userName);
    			    	    }
    			    	}
    			     }
    			else
    			{ 
    				// Parsing still counts as a success here, so the caller also installs the
    				// empty adapter.
    				Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
    			}
    			return 1;
            }catch (Exception ex) {
    	    	ex.printStackTrace();
    	    }         
        } catch (Exception e) {
          e.printStackTrace();
        }
    	return 0;
    }
    
 private void loadReport()
    {
    	try
        {        	
         // The username, password and reportType are URL-encoded. fromDate and toDate are appended
         // as they are, in dd-MM-yyyy form.
         String FEED_URL=ApiConfig.baseUrl+"acreport2.aspx?UserName="+URLEncoder.encode(prefs.getString("Username", null),"UTF-8")+"&Password="+URLEncoder.encode(prefs.getString("Password", null), "UTF-8")+"&from="+fromDate+"&to="+toDate+"&rtype="+URLEncoder.encode(reportType,"UTF-8");
         progressBar = findViewById(R.id.progressBar);
             FetchUrlTask task=new FetchUrlTask(this,FEED_URL, new ResponseCallback() 
             {
 				
 				@Override
 				public void onPreExecute() {
 				}
 				
 				@Override
 				public void onResponse(String result1) {
 					// Maps the parser's status to 0 when rows were found, 1 for "notfound" and 2
 					// for anything else, including "error".
 					Integer result=0;
 					String message=parseReport(result1);
 					System.out.println("parser: "+message);
 		        	if(message.equals("found"))
        			result=0;
        		    else if(message.equals("notfound"))
        			result=1;
        		    else
        			result=2;
        			// The header is redrawn in every case, so rows from a previous search are
        			// cleared even when this response has no data or fails to parse.
        			showHeader();
         			
                      if(result==0)
                       {    
                       TableLayout tl = findViewById(R.id.table);

                       // All seven arrays were allocated with the same length in parseReport, so
                       // ids.length bounds every index used in this loop.
                       for (int i = 0; i < ids.length; i++) {
                           TableRow tr = new TableRow(TransactionReport.this);
                           tr.setLayoutParams(createRowLayoutParams());

                           // each column's view ids are offset so every cell gets a distinct id
                           tr.addView(createDataCell(i+1,ids[i], Color.BLACK,Typeface.NORMAL, ContextCompat.getColor(TransactionReport.this, R.color.white)));                      
                           // With 3 rows, ID cells get ids 1 to 3, CREDIT cells 4 to 6, DEBIT
                           // cells 7 to 9, and so on up to 21 for the last DATE cell.
                           tr.addView(createDataCell(i+1+ids.length, credits[i], Color.BLACK,Typeface.NORMAL, ContextCompat.getColor(TransactionReport.this, R.color.white)));
                           tr.addView(createDataCell(i+1+ids.length+credits.length, debits[i], Color.BLACK,Typeface.NORMAL, ContextCompat.getColor(TransactionReport.this, R.color.white)));
                           tr.addView(createDataCell(i+1+ids.length+credits.length+debits.length, balances[i], Color.BLACK,Typeface.NORMAL, ContextCompat.getColor(TransactionReport.this, R.color.white)));
                           tr.addView(createDataCell(i+1+ids.length+credits.length+debits.length+balances.length, types[i], Color.BLACK,Typeface.NORMAL, ContextCompat.getColor(TransactionReport.this, R.color.white)));
                           tr.addView(createDataCell(i+1+ids.length+credits.length+debits.length+balances.length+types.length, users[i], Color.BLACK,Typeface.NORMAL, ContextCompat.getColor(TransactionReport.this, R.color.white)));
                           tr.addView(createDataCell(i+1+ids.length+credits.length+debits.length+balances.length+types.length+users.length, dates[i], Color.BLACK,Typeface.NORMAL, ContextCompat.getColor(TransactionReport.this, R.color.white)));
                                                    
			                tl.addView(tr, createTableLayoutParams());
                       }
                      }   
                     else if(result==1)
                     {
                     	Toast.makeText(TransactionReport.this, "No data found", Toast.LENGTH_SHORT).show();
                     }
                     else
                     {
                     	// On a parse error the raw server response is shown as the message.
                     	Toast.makeText(TransactionReport.this, result1, Toast.LENGTH_SHORT).show();
                     }
 					progressBar.setVisibility(View.GONE);
 				}

 				@Override
 				public void onError() {
 					progressBar.setVisibility(View.GONE);
 					Toast.makeText(TransactionReport.this, "Unable to connect to the server", Toast.LENGTH_SHORT).show();
 				}
 			});
             task.execute();
             progressBar.setVisibility(View.VISIBLE);
             
         }
         catch(Exception ex)
         {
         	ex.printStackTrace();
         }
     }
    
    /**
     * Returns "found" after filling the arrays, "notfound" when no Recharge element exists, and
     * "error" when parsing or a tag lookup throws.
     */
    private  String parseReport(String data)
    {
    	try {
    		System.out.println(data);
    	  try
          {
  	    	  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
  	    	  try {
  	    		  // reject DOCTYPE declarations so no external entities get resolved
  	    		  dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
  	    	  } catch (ParserConfigurationException ignored) {
  	    	  }
  	    	  DocumentBuilder db = dbf.newDocumentBuilder();  
  	    	  Document doc = db.parse(new InputSource(new ByteArrayInputStream(data.getBytes())));
  	    	  
  	    	  doc.getDocumentElement().normalize();	    			
  			  NodeList rechargeNodes = doc.getElementsByTagName("Recharge");
  			if (rechargeNodes.getLength() > 0) {
  			  // The arrays are replaced only when there is at least one record. On "notfound" they
  			  // keep their previous contents, but loadReport draws rows only after "found".
  			  ids= new String [rechargeNodes.getLength()];
      		  debits= new String [rechargeNodes.getLength()];
      		  credits= new String [rechargeNodes.getLength()];
      		  balances= new String [rechargeNodes.getLength()];
      		  types= new String [rechargeNodes.getLength()];
      		  users= new String [rechargeNodes.getLength()];
      		  dates= new String [rechargeNodes.getLength()];
  			    	for (int i = 0; i < rechargeNodes.getLength(); i++) {
  			    	    Node rechargeNode = rechargeNodes.item(i);
  			    	    
  			    	    if (rechargeNode.getNodeType() == Node.ELEMENT_NODE) {
  	    			    	      Element rechargeElement = (Element)rechargeNode;
  	    			    	      		
  	    			    	      // Each index i holds one record across all seven arrays.
  	    			    	      // getTagValue throws when a tag is missing, which ends the whole
  	    			    	      // parse with "error".
  	    			    	      ids[i]=getTagValue("Id", rechargeElement);
  	    			    	      debits[i]=getTagValue("Debit", rechargeElement);
  	    			    	      credits[i]=getTagValue("Credit", rechargeElement);
  	    			    	      balances[i]=getTagValue("Balance", rechargeElement);
  	    			    	      types[i]=getTagValue("TransactionType", rechargeElement);
  	    			    	      users[i]=getTagValue("User", rechargeElement);
  	    			    	      dates[i]=getTagValue("Date", rechargeElement);
  			    	    }
  			    	}
  			    	return "found";
  			     }
  			else
  			{ 
  				return "notfound";
  			}
          }catch (Exception ex) {
  	    	ex.printStackTrace();
  	    }         
      } catch (Exception e) {
        e.printStackTrace();
      }
    	return "error";
    }
    
    /**
     * Looks at the first descendant element named sTag and returns its first child's node value.
     * For example, <Debit>12</Debit> gives "12" and an empty <Debit/> gives "". When no such
     * element exists, item(0) is null and the chained call throws.
     */
    private static String getTagValue(String sTag, Element eElement) {
	    NodeList	nlList=  eElement.getElementsByTagName(sTag).item(0).getChildNodes();

	    Node nValue = nlList.item(0);

	    String text="";
	    if(nValue!=null)
	    {
	    	text=    nValue.getNodeValue();
	    }
	 
	  return text;
	  }
    
  	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		   	// The action bar's up arrow, enabled in onCreate, closes this screen.
		   	case android.R.id.home:
		   		finish();
		   	return true;		   	
		}
		return super.onOptionsItemSelected(item);
	}
  	
  	/**
  	 * Each array starts with one "1" entry until parseReport replaces it. Rows are drawn from
  	 * these arrays only after a "found" result.
  	 */
  	String[] ids = {"1"};
  	String[] credits = {"1"};
  	String[] debits ={"1"};
  	String[] balances ={"1"};
  	String[] types ={"1"};
  	String[] users ={"1"};
  	String[] dates ={"1"};
}
