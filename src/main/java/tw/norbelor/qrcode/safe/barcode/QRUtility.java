/*
 * Turns decoded barcode results into text or device actions, using the activity given at
 * construction. Contact results can be rendered as display text, reduced to one preferred phone
 * number or address, or sent to the system contact editor as an insert intent. E-mail, SMS, phone,
 * URL and map values start the matching intent. When no app can handle one of these, the method
 * shows a one-button alert naming the target and returns false. Wi-Fi results are turned into a
 * WifiConfiguration on a new thread, which adds, saves and enables it. The methods share only the
 * activity and can be called in any order.
 */
package tw.norbelor.qrcode.safe.barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Intents;
import android.telephony.PhoneNumberUtils;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

import java.util.List;

public class QRUtility {	
	
	/**
	 * Activity used by the launching methods to start intents, read string resources, build alerts
	 * and reach the package manager and Wi-Fi service. It is set only by the constructor.
	 */
	Activity activity;
	public QRUtility(Activity mainActivity)
	{
		activity = mainActivity;
	}
		
	/**
	 * Returns the formatted first number whose type at the same index is CELL, compared without
	 * case. It returns an empty string for a non-contact result, for missing arrays or when no
	 * cell entry exists. Numbers past the end of the types array are skipped. For numbers
	 * {"111","222"} with types {"HOME","cell"}, index 0 is skipped and the formatted "222" is
	 * returned.
	 */
	String getAddressBookCellNumber(ParsedResult pResult)  {
		String cellNum = "";
		if (pResult != null &&  pResult instanceof AddressBookParsedResult) {
			AddressBookParsedResult addressResult = (AddressBookParsedResult) pResult;
			String[] numbers = addressResult.getPhoneNumbers();
			String[] numbersType = addressResult.getPhoneTypes();
		
			if(numbers != null && numbersType != null) {
				for(int i = 0; i < numbers.length; i++){
					if(numbers[i] != null && 
							numbersType.length > i && numbersType[i] != null
							&& numbersType[i].equalsIgnoreCase("CELL")){
						cellNum = PhoneNumberUtils.formatNumber(numbers[i]) ;
						break;
					}
				}
			}
		}
		
		return cellNum;
	}
	
	/**
	 * Picks one number by priority: cell, then home, then work, then any other. Within a type the
	 * last matching entry wins, because the loop overwrites and never breaks. A number with no
	 * type at its index, or with a type such as FAX, counts as other. With numbers {"1","2","3"}
	 * and types {"WORK","FAX"}, work becomes "1", other ends as the formatted "3", and work is
	 * returned.
	 */
	String getAddressBookCellNumberByOrder(ParsedResult pResult)  {
		String cellNum = "";
		String homeNum = "";
		String workNum = "";
		String otherNum = "";
		if (pResult != null &&  pResult instanceof AddressBookParsedResult) {
			AddressBookParsedResult addressResult = (AddressBookParsedResult) pResult;
			String[] numbers = addressResult.getPhoneNumbers();
			String[] numbersType = addressResult.getPhoneTypes();
		
			if(numbers != null && numbersType != null) {
				for(int i = 0; i < numbers.length; i++){
					if(numbersType.length > i && numbersType[i] != null && 
						numbersType[i].equalsIgnoreCase("CELL") && numbers[i] != null){
						cellNum = PhoneNumberUtils.formatNumber(numbers[i]) ;
					}else if(numbersType.length > i && numbersType[i] != null && 
							numbersType[i].equalsIgnoreCase("HOME") && numbers[i] != null){
						homeNum = PhoneNumberUtils.formatNumber(numbers[i]) ;
					}else if(numbersType.length > i && numbersType[i] != null && 
							numbersType[i].equalsIgnoreCase("WORK") && numbers[i] != null){
						workNum = PhoneNumberUtils.formatNumber(numbers[i]) ;
					}else if(numbers[i] != null){
						otherNum = PhoneNumberUtils.formatNumber(numbers[i]) ;
					}		
				}
			}
		}
		// These fallbacks apply only when no cell number was found. The result is empty only when
		// all four buckets are empty.
		if(cellNum == null || cellNum.equals("")){
			if(homeNum != null && !homeNum.equals("")){
				cellNum = homeNum;
			}else if(workNum != null && !workNum.equals("")){
				cellNum = workNum;
			}else if(otherNum != null && !otherNum.equals("")){
				cellNum = otherNum;
			}else{
				cellNum = "";
			}
		}
			
		return cellNum;
	}
	
	/**
	 * Returns one address on a single line, preferring HOME over WORK over any other type.
	 * Addresses past the end of the types array count as other. Each bucket is extended rather
	 * than replaced, so two addresses of the same type end up joined with no separator. For {"1
	 * Main St\nTown"} typed {"WORK"}, the home bucket stays empty and "1 Main St Town" is
	 * returned.
	 */
	String getAddressBookAddressByOrder(ParsedResult pResult)  {
		String hAddr ="";
		String wAddr ="";
		String oAddr ="";
		if (pResult != null &&  pResult instanceof AddressBookParsedResult) {
			AddressBookParsedResult addressResult = (AddressBookParsedResult) pResult;
			String[] addr = addressResult.getAddresses();
			String[] addrType = addressResult.getAddressTypes();
		
			if(addr != null && addrType != null) {
				for(int i = 0; i < addr.length; i++){
					if(addrType.length > i && addrType[i] != null && 
							addrType[i].equalsIgnoreCase("HOME") && addr[i] != null){
						// Copies character by character so that each line break becomes a space.
						for(int j = 0; j < addr[i].length(); j++){
							if(addr[i].charAt(j) == '\n'){
								hAddr = hAddr + " ";
							}else{
								hAddr = hAddr + addr[i].charAt(j);
							}						
						}
					}else if(addrType.length > i && addrType[i] != null && 
							addrType[i].equalsIgnoreCase("WORK") && addr[i] != null){
						for(int j = 0; j < addr[i].length(); j++){
							if(addr[i].charAt(j) == '\n'){
								wAddr = wAddr + " ";
							}else{
								wAddr = wAddr + addr[i].charAt(j);
							}						
						}
					}else if(addr[i] != null){
						for(int j = 0; j < addr[i].length(); j++){
							if(addr[i].charAt(j) == '\n'){
								oAddr = oAddr + " ";
							}else{
								oAddr = oAddr + addr[i].charAt(j);
							}						
						}
					}
				}
			}
		}
		if(hAddr == null || hAddr.equals("")){
			if(wAddr != null && !wAddr.equals("")){
				hAddr = wAddr;
			}else if(oAddr != null && !oAddr.equals("")){
				hAddr = oAddr;
			}else{
				hAddr = "";
			}
		}
		
		return hAddr;
	}
	
	
	
	
	
	/**
	 * Builds multi-line display text for a contact, or returns an empty string for any other
	 * result type. Sections are added through ParsedResult.maybeAppend into one builder in a fixed
	 * order: names, title, organisation, addresses, phones, e-mails, URLs and note. The capacity
	 * of 300 only sizes the builder at first.
	 */
	CharSequence getAddressBookDisplayValue(ParsedResult pResult) {
		String result ="";
		if (pResult != null &&  pResult instanceof AddressBookParsedResult) {
			AddressBookParsedResult addressResult = (AddressBookParsedResult) pResult;
			StringBuilder contents = new StringBuilder(300);
			
			ParsedResult.maybeAppend(addressResult.getNames(),contents);
			
			if(addressResult.getTitle()!= null){
				ParsedResult.maybeAppend("Title : "+addressResult.getTitle(),contents);
			}
			
			if(addressResult.getOrg() != null){
				String tStr = "";
				// Each newline in the organisation is shown as " : " so that it stays on one line
				// after the "Org : " label.
				for(int j = 0; j < addressResult.getOrg().length(); j++){
					if(addressResult.getOrg().charAt(j) == '\n'){
						tStr = tStr + " : ";
					}else{
						tStr = tStr + addressResult.getOrg().charAt(j);
					}
				}
				ParsedResult.maybeAppend("Org : "+tStr,contents);
			}
			
			String address = "";
			String[] addr = addressResult.getAddresses();
			String[] addrType = addressResult.getAddressTypes();
		
			// Each non-null address becomes one labelled line: Home or Work for those types, Other
			// for anything else. Lines after the first start with a newline, and null entries are
			// skipped by the continue. The types array is read at each address index without a
			// length check, so it must hold one entry per address.
			if(addr != null && addrType != null) {
				for(int i = 0; i < addr.length; i++){
					String tAdr = "";
					if(addr[i] != null){
						for(int j = 0; j < addr[i].length(); j++){
							if(addr[i].charAt(j) == '\n'){
								tAdr = tAdr + " ";
							}else{
								tAdr = tAdr + addr[i].charAt(j);
							}						
						}
					}else{
						continue;
					}
					if(addrType[i] != null && addrType[i].equalsIgnoreCase("HOME")){
						if(address.equals("")){
							address = address + "Home : " + tAdr;
						}else{
							address = address + "\nHome : " + tAdr;
						}
					}else if(addrType[i] != null && addrType[i].equalsIgnoreCase("WORK")){
						if(address.equals("")){
							address = address + "Work : " + tAdr;
						}else{
							address = address + "\nWork : " + tAdr;
						}
					}else{
						if(address.equals("")){
							address = address +"Other : " + tAdr;
						}else{
							address = address + "\nOther : " + tAdr;
						}
					}
				}
				// The Address heading is appended whenever both arrays exist, even if every entry
				// was null and no text follows it.
				ParsedResult.maybeAppend("Address :\n"+address,contents);
			}
			
			String[] numbers = addressResult.getPhoneNumbers();
			String[] numbersType = addressResult.getPhoneTypes();
			String numStr = "";
			if(numbers != null && numbersType != null) {
				// The heading goes in whenever both arrays exist, followed by one labelled line
				// per non-null number. A number past the end of the types array, or with a type
				// other than HOME, WORK, CELL or FAX, takes the last label.
				ParsedResult.maybeAppend("Phone Number :",contents);
				for(int i = 0; i < numbers.length; i++){
					if(numbers[i] != null && 
							numbersType.length > i && numbersType[i] != null
							&& numbersType[i].equalsIgnoreCase("HOME")){
						numStr = "Home : " + PhoneNumberUtils.formatNumber(numbers[i]) ;
						ParsedResult.maybeAppend(numStr,contents);
					}else if(numbers[i] != null &&
							numbersType.length > i && numbersType[i] != null
							&& numbersType[i].equalsIgnoreCase("WORK")){
						numStr = "Work : " + PhoneNumberUtils.formatNumber(numbers[i]) ;
						ParsedResult.maybeAppend(numStr,contents);
					}else if(numbers[i] != null &&
							numbersType.length > i && numbersType[i] != null
							&& numbersType[i].equalsIgnoreCase("CELL")){
						numStr = "Cell : " + PhoneNumberUtils.formatNumber(numbers[i]) ;
						ParsedResult.maybeAppend(numStr,contents);
					}else if(numbers[i] != null &&
							numbersType.length > i && numbersType[i] != null
							&& numbersType[i].equalsIgnoreCase("FAX")){
						numStr = "Fax : " + PhoneNumberUtils.formatNumber(numbers[i]) ;
						ParsedResult.maybeAppend(numStr,contents);
					}else if(numbers[i] != null){
						numStr = "Ohter : " + PhoneNumberUtils.formatNumber(numbers[i]) ;
						ParsedResult.maybeAppend(numStr,contents);
					}
				}
			}
			
			String[] emails = addressResult.getEmails();
			String[] emailsType = addressResult.getEmailTypes();
			
			if(emails != null && emailsType != null) {
				// E-mails are listed without their types. The types array only has to be non-null
				// for this section to appear.
				ParsedResult.maybeAppend("Email  :",contents);
				for(int i = 0; i < emails.length; i++){
					if(emails[i] != null){
						ParsedResult.maybeAppend(emails[i],contents);
					}
				}
			}
			
			// URLs are appended one per line with no heading.
			String[] urls = addressResult.getURLs();
			if(urls != null) {
				for(int i = 0; i < urls.length; i++){
					if(urls[i] != null){
						ParsedResult.maybeAppend(urls[i],contents);
					}
				}
			}
			
			if(addressResult.getNote() != null){
				ParsedResult.maybeAppend("Notes : "+addressResult.getNote(),contents);
			}
			
			
			
			result = contents.toString();
		}
		return result;
	}
	
	/**
	 * Opens the system contact editor prefilled from a contact result and returns true once
	 * startActivity is called. For any other result type it returns false. Names are joined with
	 * spaces, and at most three phone numbers and three e-mails are passed with their types. An
	 * ActivityNotFoundException from startActivity is not caught here and reaches the caller.
	 */
	boolean insertAddressBook(ParsedResult pResult) {
		boolean result = false;
		if (pResult != null &&  pResult instanceof AddressBookParsedResult) {
			AddressBookParsedResult addressResult = (AddressBookParsedResult) pResult;
			if(addressResult != null){
				result = true;
				String nameStr = "";
				
				String[] names = addressResult.getNames();
				if(names != null){
					for (int i = 0; i < names.length;i++){
						if(nameStr.equals("")){
							nameStr = names[i];
						}else{
							nameStr = nameStr + " " + names[i];
						}
					}
				}
								
				Intent intent = new Intent(Intents.Insert.ACTION);
				intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
				intent.putExtra(Intents.Insert.NAME,nameStr);
 
				if(addressResult.getOrg() != null){
					intent.putExtra(Intents.Insert.COMPANY, addressResult.getOrg());
				}
 
				if(addressResult.getTitle() != null){
					intent.putExtra(Intents.Insert.JOB_TITLE, addressResult.getTitle());
				}
 
				// The note and then each non-null URL are placed in the notes field, each followed
				// by a newline.
				String notes = "";
				if(addressResult.getNote() != null){
					notes = notes + addressResult.getNote() + "\n";
				}
				
				String[] urls = addressResult.getURLs();
				if(urls != null){
					for(int i = 0; i< urls.length; i++){
						if(urls[i] != null){
							notes = notes + urls[i] +"\n";
						}
					}
				}
				intent.putExtra(android.provider.ContactsContract.Intents.Insert.NOTES, notes);
 
				String homePhone = "";
				String workPhone = "";
				String cellPhone = "";
				String unknownPhone = "";
			
				String[] phone = addressResult.getPhoneNumbers();
				String[] phoneType = addressResult.getPhoneTypes();
			
				// A number with a type at its index goes to the home, work or cell slot according
				// to that type, and the last of each kind wins. A number past the end of the types
				// array is kept as unknown, and the last such number wins.
				if(phone != null && phoneType != null){
					for(int i = 0; i< phone.length; i++){
						if(phoneType.length > i){
							if(phone[i] != null && phoneType[i] != null &&  phoneType[i].equalsIgnoreCase("HOME")){
								homePhone = phone[i];
							}else if(phone[i] != null && phoneType[i] != null &&  phoneType[i].equalsIgnoreCase("WORK")){
								workPhone = phone[i];
							}else if(phone[i] != null && !"FAX".equalsIgnoreCase(phoneType[i])){
								// any other typed number but a fax, which has no slot here, is the cell number
								cellPhone = phone[i];
							}
						}else{
							if(phone[i] != null){
								unknownPhone = phone[i];
							}
						}
					}
				}
				// An untyped number fills the first empty slot in the order home, work, cell, and
				// is dropped if all three are taken. With numbers {"1","2"} typed {"HOME"}, home
				// is "1" and "2" fills the work slot.
				if(!unknownPhone.equals("")){
					if(homePhone.equals("")){
						homePhone = unknownPhone;
					}else if(workPhone.equals("")){
						workPhone = unknownPhone;
					}else if(cellPhone.equals("")){
						cellPhone = unknownPhone;
					}
				}
				
				// Filled slots are packed into the primary, secondary and tertiary extras in the
				// order home, work, cell, so no position is skipped. If only work and cell are
				// set, work becomes primary with TYPE_WORK and cell becomes secondary with
				// TYPE_MOBILE.
				if(!homePhone.equals("")){
					intent.putExtra(Intents.Insert.PHONE_TYPE,Phone.TYPE_HOME);
					intent.putExtra(Intents.Insert.PHONE,homePhone);
					if(!workPhone.equals("")){
						intent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE,Phone.TYPE_WORK);
						intent.putExtra(Intents.Insert.SECONDARY_PHONE,workPhone);
						if(!cellPhone.equals("")){
							intent.putExtra(Intents.Insert.TERTIARY_PHONE_TYPE,Phone.TYPE_MOBILE);
							intent.putExtra(Intents.Insert.TERTIARY_PHONE,cellPhone);
						}
					}else if(!cellPhone.equals("")){
						intent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE,Phone.TYPE_MOBILE);
						intent.putExtra(Intents.Insert.SECONDARY_PHONE,cellPhone);
					}
				}else if(!workPhone.equals("")){
					intent.putExtra(Intents.Insert.PHONE_TYPE,Phone.TYPE_WORK);
					intent.putExtra(Intents.Insert.PHONE,workPhone);
					if(!cellPhone.equals("")){
						intent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE,Phone.TYPE_MOBILE);
						intent.putExtra(Intents.Insert.SECONDARY_PHONE,cellPhone);
					}
				}else if(!cellPhone.equals("")){
					intent.putExtra(Intents.Insert.PHONE_TYPE,Phone.TYPE_MOBILE);
					intent.putExtra(Intents.Insert.PHONE,cellPhone);
				}
					
				// All addresses, typed or not, are joined with newlines into one postal value.
				String address = "";
				String[] addr = addressResult.getAddresses();
				if(addr != null){
					for(int i = 0; i< addr.length; i++){
						address = address.equals("") ? addr[i] : address + "\n" + addr[i];
					}
				}
				
				intent.putExtra(Intents.Insert.POSTAL,address);
				// Every address is saved as a home address.
				intent.putExtra(Intents.Insert.POSTAL_TYPE, StructuredPostal.TYPE_HOME);  
 
				String homeEmail = "";
				String workEmail = "";
				String unknownEmail = "";
			
				String[] eMail = addressResult.getEmails();
				String[] eMailType = addressResult.getEmailTypes();
			
				// E-mails with a missing or unrecognised type share one unknown slot with those
				// past the end of the types array. The last of them wins, and it is sent as
				// TYPE_OTHER.
				if(eMail != null && eMailType != null){
					for(int i = 0; i< eMail.length; i++){
						if(eMailType.length > i){
							if(eMail[i] != null && eMailType[i] != null &&  eMailType[i].equalsIgnoreCase("HOME")){
								homeEmail = eMail[i];
							}else if(eMail[i] != null && eMailType[i] != null &&  eMailType[i].equalsIgnoreCase("WORK")){
								workEmail = eMail[i];
							}else if(eMail[i] != null){
								unknownEmail = eMail[i];
							}
						}else{
							if(eMail[i] != null){
								unknownEmail = eMail[i];
							}
						}
					}
				}
					
				// Packed the same way as the phones: home, then work, then unknown, filling the
				// primary, secondary and tertiary positions in turn.
				if(!homeEmail.equals("")){
					intent.putExtra(Intents.Insert.EMAIL_TYPE,Email.TYPE_HOME);
					intent.putExtra(Intents.Insert.EMAIL,homeEmail);
					if(!workEmail.equals("")){
						intent.putExtra(Intents.Insert.SECONDARY_EMAIL_TYPE,Email.TYPE_WORK);
						intent.putExtra(Intents.Insert.SECONDARY_EMAIL,workEmail);
						if(!unknownEmail.equals("")){
							intent.putExtra(Intents.Insert.TERTIARY_EMAIL_TYPE,Email.TYPE_OTHER);
							intent.putExtra(Intents.Insert.TERTIARY_EMAIL,unknownEmail);
						}
					}else if(!unknownEmail.equals("")){
						intent.putExtra(Intents.Insert.SECONDARY_EMAIL_TYPE,Email.TYPE_OTHER);
						intent.putExtra(Intents.Insert.SECONDARY_EMAIL,unknownEmail);
					}
				}else if(!workEmail.equals("")){
					intent.putExtra(Intents.Insert.EMAIL_TYPE,Email.TYPE_WORK);
					intent.putExtra(Intents.Insert.EMAIL,workEmail);
					if(!unknownEmail.equals("")){
						intent.putExtra(Intents.Insert.SECONDARY_EMAIL_TYPE,Email.TYPE_OTHER);
						intent.putExtra(Intents.Insert.SECONDARY_EMAIL,unknownEmail);
					}
				}else if(!unknownEmail.equals("")){	
					intent.putExtra(Intents.Insert.EMAIL_TYPE,Email.TYPE_OTHER);
					intent.putExtra(Intents.Insert.EMAIL,unknownEmail);
				}
 
				activity.startActivity(intent);
				
			}
		}
		return result;
	}
	
	/**
	 * Passes the address, subject and body of an e-mail result to the string overload. Any other
	 * result type returns false without starting anything.
	 */
	boolean sendEMail(ParsedResult pResult) {
		boolean result = false;
		
		if (pResult != null &&  pResult instanceof EmailAddressParsedResult) {
			EmailAddressParsedResult emailResult = (EmailAddressParsedResult) pResult;
			if(emailResult != null){
				String email = emailResult.getEmailAddress();
				String subject = emailResult.getSubject();
				String body = emailResult.getBody();
				
				result = sendEMail(email,subject,body);
			}
		}
	
		return result;
	}
	
	/**
	 * Sends the address as a one-element recipient array, with subject and body as extras. Returns
	 * true once the intent starts, or false after an alert showing the address.
	 */
	boolean sendEMail(String email,String subject,String body) {
		boolean result = true;
		Intent intent = new Intent(Intent.ACTION_SEND,Uri.parse("mailto:"));
		String[] eMailList = {email};
		
		intent.putExtra(Intent.EXTRA_EMAIL, eMailList);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// setType clears the mailto data set in the constructor, so the intent is matched by the
		// text/plain type alone.
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, body);
		
		try{
			// The flag marks the started activity to be cleared from this task when the task is
			// reset.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			activity.startActivity(intent);
		}catch (ActivityNotFoundException e) {
			
			
			// setCancelable(false) keeps the back key from dismissing this alert, so only its
			// Close button does.
			AlertDialog.Builder dialog =new AlertDialog.Builder(activity);
			dialog.setMessage(activity.getString(R.string.error_email) + "\n" + email);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setCancelable(false);
			dialog.setPositiveButton("Close", new AlertDialog.OnClickListener() {		
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
			result = false;
		}
		
		return result;
	}

	/**
	 * Uses only the first number of an SMS result, formatted. With no numbers the recipient is an
	 * empty string and the messaging app opens without one.
	 */
	boolean sendSMS(ParsedResult pResult) {
		boolean result = false;
		String tel = "";
		if (pResult != null &&  pResult instanceof SMSParsedResult) {
			SMSParsedResult smsResult = (SMSParsedResult) pResult;	
			if(smsResult != null){
				if(smsResult.getNumbers().length >= 1){
					tel = PhoneNumberUtils.formatNumber(smsResult.getNumbers()[0]);
				}
				String body = smsResult.getBody();
				result = sendSMS(tel,body);
			}
		}
		
		return result;
	}
	
	/**
	 * Opens the messaging app on an smsto: URI with the body in the sms_body extra. Returns true
	 * once started, or false after an alert showing the number.
	 */
	boolean sendSMS(String tel,String body) {
		boolean result = false;
		
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("smsto:" +tel));
		
		intent.putExtra("sms_body", body);

		try{
			activity.startActivity(intent);
			result = true;
		}catch (ActivityNotFoundException e) {
			AlertDialog.Builder dialog =new AlertDialog.Builder(activity);
			dialog.setMessage(activity.getString(R.string.error_sms) + "\n" + tel);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setCancelable(false);
			dialog.setPositiveButton("Close", new AlertDialog.OnClickListener() {		
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		
		return result;
	}
	
	/**
	 * Formats the text as a phone number and opens the dialer on a tel: URI. ACTION_DIAL only
	 * fills in the number and does not place the call. Returns false after an alert when no dialer
	 * app exists.
	 */
	boolean dialNumber(String contents) {
		boolean result = false;
		String tel = PhoneNumberUtils.formatNumber(contents);
		
		Uri uri = Uri.parse("tel:" + tel);
  	  	Intent intent = new Intent(Intent.ACTION_DIAL,uri);
  	  	

	  	try{
	  		activity.startActivity(intent);
	  		result = true;
	  	}catch (ActivityNotFoundException e) {
	  		
	  		AlertDialog.Builder dialog =new AlertDialog.Builder(activity);
	  		dialog.setMessage(activity.getString(R.string.error_number) + "\n" + tel);
	  	  	dialog.setIcon(android.R.drawable.ic_dialog_alert);
	  	  	dialog.setCancelable(false); 		      
	  	  	dialog.setPositiveButton("Close", new AlertDialog.OnClickListener() {		
	  		
	  	  		@Override
	  	  		public void onClick(DialogInterface dialog, int which)		  	
	  		  {
	  	  			dialog.dismiss();
	  		  }
	  		});
	  	  	dialog.show();
		}
  	  	
		return result;
	}
	
	/**
	 * Asks the package manager, with default-category matching, whether any activity can view the
	 * URL before starting it. If none can, an alert offers a store search or a Close button, and
	 * the method returns false at once without waiting for the choice. If one can, the intent is
	 * started and true returned.
	 */
	boolean openURL(String url) {
		boolean result = false;
		
		// Final so that the Close button's listener can start this same intent.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// A non-empty list means at least one activity declares it can view this URI.
		boolean isIntentSafe = list.size() > 0;
		if(!isIntentSafe) {
			
			AlertDialog.Builder dialog =new AlertDialog.Builder(activity);
			dialog.setMessage("URL : " + url + "\n" + activity.getString(R.string.msg_no_open_app));
	  	  	dialog.setIcon(android.R.drawable.ic_dialog_alert);
	  	  	dialog.setCancelable(false); 		      
	  	  	dialog.setPositiveButton(activity.getString(R.string.btn_appsearch), new AlertDialog.OnClickListener() {		
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
	  	  			dialog.dismiss();
	  	  		
	  	  			// search the store for an app handling the URL scheme
	  	  			int schemeEnd = url.indexOf("://");		
	  	  			String keyword ="";
					if(schemeEnd > 0){
						keyword = url.substring(0,schemeEnd);
					}
					
					// The market: URI is tried first. If no store app handles it, the same search
					// opens as a web page instead.
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q="+keyword+"&c=apps"));
	  	  			try{
	  	  				activity.startActivity(goToMarket);
	  	  			}catch (ActivityNotFoundException e1) {
	  	  				activity.startActivity(new Intent(Intent.ACTION_VIEW,
	  	  				Uri.parse("https://play.google.com/store/search?q="+keyword+"&c=apps")));
	  	  			}
	  	  	  	}	
	  		});
	  	  	
	  	  	dialog.setNegativeButton(activity.getString(R.string.r_btn_close), new AlertDialog.OnClickListener() {			
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
	  	  			dialog.dismiss();
	  		  		// Close still tries the original intent, and any failure is ignored silently.
	  		  		try{
	  		  			activity.startActivity(intent);
		  	  		}catch (ActivityNotFoundException e1) {};
	 		  }
	  		});

	  	  	dialog.show();
		} else {
			try{
  				activity.startActivity(intent);
  				result = true;
  			}catch (ActivityNotFoundException e1) {
  				AlertDialog.Builder dialog =new AlertDialog.Builder(activity);
  		  		dialog.setMessage(activity.getString(R.string.error_url) + "\n" + url);
  		  	  	dialog.setIcon(android.R.drawable.ic_dialog_alert);
  		  	  	dialog.setCancelable(false);
  		  	  	dialog.setPositiveButton("Close", new AlertDialog.OnClickListener() {		
  			  		
  		  	  		@Override
  		  	  		public void onClick(DialogInterface dialog, int which)		  	
  		  		  {
  		  	  			dialog.dismiss();
  			  	  	}
  	  			});	
  		  		
  		  	  	dialog.show();
  			}
		}
		
		return result;
	}
	
	/**
	 * Views the text as a URI, so it must already carry a scheme such as geo:. The failure alert
	 * shows the text URL-encoded after a geo:0,0?q= prefix.
	 */
	boolean openGEO(String address) {
		boolean result = false;
		
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));

		try{
			activity.startActivity(intent);
			result = true;
		}catch (ActivityNotFoundException e) {
			AlertDialog.Builder dialog =new AlertDialog.Builder(activity);
			dialog.setMessage(activity.getString(R.string.error_url) + "\ngeo:0,0?q=" + Uri.encode(address));
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setCancelable(false);
			dialog.setPositiveButton("Close", new AlertDialog.OnClickListener() {		
				
				@Override
				public void onClick(DialogInterface dialog, int which)		  	
			  {
					dialog.dismiss();		  	  	
			  }
			});		
			dialog.show();
		}
		
		return result;
	}
	
	/**
	 * Returns true as soon as a Wi-Fi result is seen, before the thread has configured anything,
	 * so the return value does not report a connection. The thread acts only on the names WPA,
	 * WPA2 and WEP, compared case-sensitively. Any other value, or null, adds no network.
	 */
	boolean connectWIFI(ParsedResult pResult,String message) {
		boolean result = false;
		
		if (pResult != null &&  pResult instanceof WifiParsedResult) {
			final WifiParsedResult wifiResult = (WifiParsedResult) pResult;
			
			new Thread(new Runnable() {
		
				@Override
				public void run() {
					String ssid = wifiResult.getSsid();
					String pass = wifiResult.getPassword();
					String encType =  wifiResult.getNetworkEncryption();
					
					if(encType != null && (encType.equals("WPA") || encType.equals("WPA2"))) {
						WifiConfiguration conf = new WifiConfiguration();
						// The SSID and the text keys are wrapped in double quotes, the form
						// WifiConfiguration uses for text values.
						conf.SSID = "\"" + ssid + "\"";
						conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
						conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
						conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);						
						conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
						conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);						
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
						conf.preSharedKey = "\"" + pass + "\"";
				
				
						WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
						// addNetwork returns the new network id, and enableNetwork with true
						// disables the other networks so that the device joins this one.
						// saveConfiguration stores the list between these two calls.
						int res = wifiManager.addNetwork(conf);
						wifiManager.saveConfiguration();
						wifiManager.enableNetwork(res, true);
					} else if (encType != null && encType.equals("WEP")) {
						WifiConfiguration conf = new WifiConfiguration();
						conf.SSID = "\"" + ssid + "\"";
						// WEP is described as key management NONE plus WEP keys. Both open and
						// shared authentication are allowed below.
						conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
					
						conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
						conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
					
						conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
						conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
						
						conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
						conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
						
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);						
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
						
						// A WEP key made only of hex digits is stored unquoted as key 0, with key
						// 0 as the transmit key. Any other pass phrase is quoted as text in key 0.
						if(isHexKey(pass)) {
							conf.wepKeys[0] = pass;
						} else {
							conf.wepKeys[0] = "\"" + pass + "\"";
						}
						
						conf.wepTxKeyIndex = 0;
				
					    conf.preSharedKey = "\"" + pass + "\"";
				
						WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
						int res = wifiManager.addNetwork(conf);
						wifiManager.saveConfiguration();
						wifiManager.enableNetwork(res, true);
					}
				}
			}).start();
			
			result = true;
		}
		
		return result;
	}
	
	// true if s is a WEP key of 10, 26 or 58 hex digits
	private static boolean isHexKey(String s) {
		if (s == null) {
			return false ;
		}
		int len = s.length();
		if ((len != 10) && (len != 26) && (len != 58)) {
			return false ;
		}
		// Each character must be a digit or a letter from a to f in either case. For "0123456789"
		// the scan passes and true is returned, while "012345678g" fails at its last character.
		for (int i = 0 ; i < len ; i ++) {
			char c = s.charAt(i);
			if (!(((c >= '0') && (c <= '9')) || ((c >= 'a') && (c <= 'f')) || 
				((c >= 'A') && (c <= 'F')))) {
				return false;
			}
		}
		return true ;
	}
}
