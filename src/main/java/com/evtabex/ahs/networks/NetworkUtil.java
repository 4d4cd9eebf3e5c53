/*
 * Fetches portal content, hospital and ER data, route distances and physician search results over
 * HTTP through a shared Volley queue, and hands each outcome to listeners supplied by the caller.
 * Each fetch method builds a GET request, gives it a 10-second timeout with one retry, tags it
 * "VolleyTask" so cancelAllTask can drop it, calls the listener's onStart and enqueues it.
 * Response handlers either pass JSON text to StorageHelper's decodeResponse with a target class,
 * or build model objects by hand through the fill helpers at the bottom. Links, ER times and the
 * last distance are also kept in StorageHelper static fields. getPhysicianFullInfo writes into the
 * PhysicianInfo it is given rather than making a new one.
 */
package com.evtabex.ahs.networks;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evtabex.ahs.application.AHSVolley;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.database.StorageHelper.DecodeCallback;
import com.evtabex.ahs.model.Affiliation;
import com.evtabex.ahs.model.City;
import com.evtabex.ahs.model.Distance;
import com.evtabex.ahs.model.FacilitiesGroup;
import com.evtabex.ahs.model.Gender;
import com.evtabex.ahs.model.Images;
import com.evtabex.ahs.model.InsurancesAccepted;
import com.evtabex.ahs.model.Language;
import com.evtabex.ahs.model.PhysicianAddress;
import com.evtabex.ahs.model.PhysicianInfo;
import com.evtabex.ahs.model.PhysicianNPI;
import com.evtabex.ahs.model.Social_Link;
import com.evtabex.ahs.model.Speciality;
import com.evtabex.ahs.networks.TransactionCallBack.JsonArrayTransactionCallBackListener;
import com.evtabex.ahs.networks.TransactionCallBack.JsonTransactionCallBackListener;
import com.evtabex.ahs.resources.AHSLibraryConfig.AHSAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to communicate with server 
 * 
 */
public class NetworkUtil {

	/**
	 * Tells weather device is connected to internet through wifi or data
	 * connection.
	 */
	public volatile static Boolean IS_ONLINE_WITH_DATA_CONNECTION = false;
	

	/**
	 * Cancell all task with VolleyTask tag
	 */
	
	public static void cancelAllTask(Context mContext){
		// Volley's cancelAll with a tag cancels every queued or running request carrying that tag,
		// and a cancelled request delivers neither a response nor an error, so listeners of
		// dropped requests get onStart but no final call. The context argument is not read.
		AHSVolley.getRequestQueue().cancelAll("VolleyTask");
	}
	
	/**
	 * Loads contact-us content as one JSON object for the current StorageHelper.PORTAL_ID, decodes
	 * it into mType and delivers the first decoded element; decode failures and network errors
	 * both go to onError.
	 */
	public static <T> void getContactUSData(final JsonTransactionCallBackListener<T> contactUSjsonTransactionCallback,final Class<T> mType,Context mContext) {
	
		// A null body with GET makes Volley send a plain GET. The path is filled with the portal
		// id when this line runs, so PORTAL_ID must be set before the call.
		JsonObjectRequest contact_us_json_request = new JsonObjectRequest(Request.Method.GET, AHSAPI.CONTACT_US_PAGE_CONTENT.getPath(StorageHelper.PORTAL_ID), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
							StorageHelper.getInstance().decodeResponse(response.toString(), new DecodeCallback<T>() {
			
								@Override
								public void onSuccess(List<T> result) {
									// The decoded list must hold at least one element; cast checks
									// that element against mType before it is delivered.
									contactUSjsonTransactionCallback.onSuccess(mType.cast(result.get(0)));
								}
			
								@Override
								public void onError(Exception exception) {
									contactUSjsonTransactionCallback.onError(exception);
								}
								
							}, mType);	
						
				
						
					}
				},new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								contactUSjsonTransactionCallback.onError(error);
							}
						});
		// DefaultRetryPolicy(10000, 1, 1f) gives the first attempt 10 s and allows one retry.
		// Volley grows the timeout by timeout times multiplier, so the retry waits 10000 + 10000 *
		// 1 = 20000 ms, and a silent server is given up on after about 30 s.
		contact_us_json_request.setRetryPolicy(new DefaultRetryPolicy(10* 1000, 1, 1f));
		// The shared tag is what lets cancelAllTask find this request.
		contact_us_json_request.setTag("VolleyTask");
		AHSVolley.getRequestQueue().add(contact_us_json_request);
		// Unlike the other fetches, onStart is called only after the request has been handed to
		// the queue.
		contactUSjsonTransactionCallback.onStart();	
	}
	
	// *************get all links ***************
		public static <T> void getAllLinks(final JsonArrayTransactionCallBackListener<T> LinksjsonArrayTransactionCallBack,final Class<T> mType,Context mContext){
			
			// Fetches the portal's link list as a JSON array (this Volley constructor issues a
			// GET), decodes it into mType elements, caches the list in StorageHelper.mLinksList
			// and then passes the same list to the listener.
			JsonArrayRequest jsonarrayRequest = new JsonArrayRequest(AHSAPI.LINKS.getPath(StorageHelper.PORTAL_ID), new Response.Listener<JSONArray>() {

				@Override
				public void onResponse(JSONArray response) {
					// The raw DecodeCallback skips generic checks, so the result arrives as an
					// unchecked List and is passed on as List<T>.
					StorageHelper.getInstance().decodeResponse(response.toString(), new DecodeCallback() {

						@Override
						public void onSuccess(List result) {
					
							
							// The cache is written before the listener runs, so a listener that
							// reads StorageHelper.mLinksList already sees the new list; on a
							// decode error the previous cache is kept.
							StorageHelper.mLinksList = result;
							LinksjsonArrayTransactionCallBack.onSuccess(result);
						}

						@Override
						public void onError(Exception exception) {
							LinksjsonArrayTransactionCallBack.onError(exception);
						}
						
					}, mType);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					LinksjsonArrayTransactionCallBack.onError(error);
				}
			});
			
			jsonarrayRequest.setRetryPolicy(new DefaultRetryPolicy(10* 1000, 1, 1f));
			// onStart runs before the request is queued, so the listener's start handling always
			// comes before any response or error for this request.
			LinksjsonArrayTransactionCallBack.onStart();
			jsonarrayRequest.setTag("VolleyTask");		
			AHSVolley.getRequestQueue().add(jsonarrayRequest);
	
		}//************** get erTimes ***************
		
		
			/**
			 * Same flow as getAllLinks for the ER times endpoint: the decoded list is stored in
			 * StorageHelper.mERTimeList, logged, and then passed to the listener.
			 */
			public static <T> void getERTime(final JsonArrayTransactionCallBackListener<T> jsonArrayTransactionCallBack,final Class<T> mType,Context mContext){
				
				JsonArrayRequest jsonarrayRequest = new JsonArrayRequest(AHSAPI.ER_TIME.getPath(StorageHelper.PORTAL_ID), new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						StorageHelper.getInstance().decodeResponse(response.toString(), new DecodeCallback() {

							@Override
							public void onSuccess(List result) {
						
								
								// As with links, the cache is updated before the listener call,
								// and a failed decode leaves the previous list in place.
								StorageHelper.mERTimeList = result;
								Log.d("StorageHelper.mERTimeList",""+StorageHelper.mERTimeList.toString());
								jsonArrayTransactionCallBack.onSuccess(result);
							}

							@Override
							public void onError(Exception exception) {
								jsonArrayTransactionCallBack.onError(exception);
							}
							
						}, mType);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						jsonArrayTransactionCallBack.onError(error);
					}
				});
				
				jsonarrayRequest.setRetryPolicy(new DefaultRetryPolicy(10* 1000, 1, 1f));
				jsonArrayTransactionCallBack.onStart();
				jsonarrayRequest.setTag("VolleyTask");		
				AHSVolley.getRequestQueue().add(jsonarrayRequest);
		
			}
	/**
	 * Get all hospitals address
	 *
	 */
	public static <T> void getMultiHospitalAddress(final JsonArrayTransactionCallBackListener<T> jsonArrayTransactionCallBack,final Class<T> mType,Context mContext) {
		
			// Reads every hospital's location and details as a JSON array and delivers the whole
			// decoded list, without caching it.
			JsonArrayRequest jsonarrayRequest = new JsonArrayRequest(AHSAPI.HOSPITAL_LOCATION_AND_DETAIL.getPath(StorageHelper.PORTAL_ID), new Response.Listener<JSONArray>() {

				@Override
				public void onResponse(JSONArray response) {
					Log.d("response",""+response.toString());
					StorageHelper.getInstance().decodeResponse(response.toString(), new DecodeCallback<T>() {

						@Override
						public void onSuccess(List<T> result) {
					
							
							jsonArrayTransactionCallBack.onSuccess(result);
						}

						@Override
						public void onError(Exception exception) {
							jsonArrayTransactionCallBack.onError(exception);
						}
						
					}, mType);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					jsonArrayTransactionCallBack.onError(error);
				}
			});
			
			jsonarrayRequest.setRetryPolicy(new DefaultRetryPolicy(10* 1000, 1, 1f));
			jsonArrayTransactionCallBack.onStart();
			jsonarrayRequest.setTag("VolleyTask");		
			AHSVolley.getRequestQueue().add(jsonarrayRequest);
	}
	
	
	/**
	 * Get SingleHospitalAddress
	 * 
	 */
	public static <T> void getSingleHospitalAddress(final JsonTransactionCallBackListener<T> jsonTransactionCallback,final Class<T> mType,Context mContext) {
		
	
		// Uses the same endpoint as getMultiHospitalAddress but expects a JSON object. If the
		// server answers with an array, Volley cannot parse it as an object and the error listener
		// receives a ParseError. Only the first decoded element is delivered.
		JsonObjectRequest hospital_address_json_request = new JsonObjectRequest(Request.Method.GET, AHSAPI.HOSPITAL_LOCATION_AND_DETAIL.getPath(StorageHelper.PORTAL_ID), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
			
								StorageHelper.getInstance().decodeResponse(response.toString(), new DecodeCallback<T>() {
				
									@Override
									public void onSuccess(List<T> result) {
										jsonTransactionCallback.onSuccess(mType.cast(result.get(0)));
									}
				
								@Override
								public void onError(Exception exception) {
									jsonTransactionCallback.onError(exception);
									}			
									}, mType);	
						}
					},new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								jsonTransactionCallback.onError(error);
							}
						});
		hospital_address_json_request.setRetryPolicy(new DefaultRetryPolicy(10* 1000, 1, 1f));	
		hospital_address_json_request.setTag("VolleyTask");		
		// onStart is called here before the request is queued.
		jsonTransactionCallback.onStart();	
		AHSVolley.getRequestQueue().add(hospital_address_json_request);
	
	
		
	}
	/**
	 * Get Distance
	 * 
	 */
	static String distance;
	/**
	 * Asks the directions service at DISTANCE_BASE_URL for a route between two points and takes
	 * the distance object of the first leg of the first route. That object is kept in the static
	 * distance field, decoded into mType, and its first result is cached in
	 * StorageHelper.mDistance before the listener gets it.
	 */
	public static <T> void getDistance(final JsonTransactionCallBackListener<T> jsonTransactionCallback,final Class<T> mType,Context mContext,Location start,Location end) {
		
		
		
		// For start 40.1,-74.2 and end 40.3,-74.0 this appends
		// origin=40.1,-74.2&destination=40.3,-74.0&sensor=false to the base path, so that path has
		// to end with the separator that introduces the query.
		String url = AHSAPI.DISTANCE_BASE_URL.getPath()+"origin="+start.getLatitude()+","+start.getLongitude()+"&destination="+end.getLatitude()+","+end.getLongitude()+"&sensor=false";
		
		JsonObjectRequest get_distance_json_request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
								
						
						JSONArray responseArray =response.optJSONArray("routes");
						// A response whose routes array is empty means no route was found, and it
						// takes the else branch below instead of being parsed.
						if(responseArray.length()!=0){
							try {
								
								JSONArray legs = responseArray.getJSONObject(0).getJSONArray("legs");
								JSONObject distanceJson = legs.getJSONObject(0).getJSONObject("distance");
								// The static field is shared by all calls and is read back on the
								// decode line below, so it always holds the most recently parsed
								// distance.
								distance =distanceJson.toString();
							} catch (JSONException e) {
								// A route without legs or distance is reported, not an earlier distance.
								e.printStackTrace();
								jsonTransactionCallback.onError(e);
								return;
							}
							
							StorageHelper.getInstance().decodeResponse(distance, new DecodeCallback<T>() {
								
									@Override
									public void onSuccess(List<T> result) {
										// The cast to Distance requires mType to be Distance or a
										// subclass; any other class makes this line throw
										// ClassCastException.
										StorageHelper.mDistance=(Distance) result.get(0);
										jsonTransactionCallback.onSuccess(result.get(0));
									}
				
									@Override
									public void onError(Exception exception) {
									jsonTransactionCallback.onError(exception);
									}
									
									}, mType);
						}
						else
						{
							// Zero routes reaches the listener as an error, not as a zero
							// distance.
							Exception e = new Exception("Google map Outof domain error ");
							jsonTransactionCallback.onError(e);
						}
										}
					},new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								jsonTransactionCallback.onError(error);
							}
						});
		get_distance_json_request.setRetryPolicy(new DefaultRetryPolicy(10* 1000, 1, 1f));	
		// onStart is called before the request is queued.
		jsonTransactionCallback.onStart();
		get_distance_json_request.setTag("VolleyTask");	
		AHSVolley.getRequestQueue().add(get_distance_json_request);
	
	
		
	}	
	
	/**
	 * part of get mission
	 * 
	 */
	
public static <T> void getMissionContentItem(final JsonTransactionCallBackListener<T> jsonTransactionCallback,final Class<T> mType,Context mContext, String tags) {
		
		

	// For "news" the query becomes "?tags=news"; an empty string adds no query, so the untagged
	// content is requested. The tags text is appended as given.
	if (tags.isEmpty()){
		tags = "";
	} else {
		tags = "?tags=" + tags;
	}
	
		
		// This fetch uses a fixed address instead of an AHSAPI path, so StorageHelper.PORTAL_ID
		// has no effect on it. The first decoded element is delivered as mType.
		JsonObjectRequest mission_content_json_request = new JsonObjectRequest(Request.Method.GET, "http://cdn.hospital.example/GetMissionContentItem.aspx"+tags, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						Log.d("Mission Content","JSON response: "+ response.toString());
			
								StorageHelper.getInstance().decodeResponse(response.toString(), new DecodeCallback<T>() {
				
									@Override
									public void onSuccess(List<T> result) {
										jsonTransactionCallback.onSuccess(mType.cast(result.get(0)));
									}
				
								@Override
								public void onError(Exception exception) {
									jsonTransactionCallback.onError(exception);
									}			
									}, mType);	
						}
					},new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								jsonTransactionCallback.onError(error);
							}
						});
		mission_content_json_request.setRetryPolicy(new DefaultRetryPolicy(10* 1000, 1, 1f));	
		jsonTransactionCallback.onStart();
		mission_content_json_request.setTag("VolleyTask");		
		AHSVolley.getRequestQueue().add(mission_content_json_request);
	
	
		
	}	

	/**
	 * Get Care And Services Data
	 * 
	 */
	public static <T> void getCareAndServicesData(final JsonTransactionCallBackListener<T> jsonTransactionCallback,final Class<T> mType,Context mContext) {
		
		// Loads the portal's care-and-services content as one object and delivers the first
		// decoded element cast to mType.
		JsonObjectRequest care_and_services_json_request = new JsonObjectRequest(Request.Method.GET, AHSAPI.CARE_AND_SERVICES.getPath(StorageHelper.PORTAL_ID), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
			
								StorageHelper.getInstance().decodeResponse(response.toString(), new DecodeCallback<T>() {
				
									@Override
									public void onSuccess(List<T> result) {
										jsonTransactionCallback.onSuccess(mType.cast(result.get(0)));
									}
				
								@Override
								public void onError(Exception exception) {
									jsonTransactionCallback.onError(exception);
									}			
									}, mType);	
						}
					},new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								jsonTransactionCallback.onError(error);
							}
						});
		care_and_services_json_request.setRetryPolicy(new DefaultRetryPolicy(10* 1000, 1, 1f));	
		jsonTransactionCallback.onStart();
		care_and_services_json_request.setTag("VolleyTask");		
		AHSVolley.getRequestQueue().add(care_and_services_json_request);
		
	}
	
	/**
	 * Get Search Facet Json Array 
	 */
	public static <T> void getSearchFacets(final JsonArrayTransactionCallBackListener<City> cityCallbackListener,final JsonArrayTransactionCallBackListener<Speciality> specialtyCallbackListener,final JsonArrayTransactionCallBackListener<Language> languageCallbackListener,final JsonArrayTransactionCallBackListener<Gender> genderCallbackListener,final JsonTransactionCallBackListener<String> countCallbackListener,String url) {
		
	
			// Runs one search query and fans the answer out to up to five optional listeners:
			// city, specialty, language and gender facet lists, plus a result count taken from the
			// message. Spaces become %20 first, so "cardio care" is sent as "cardio%20care"; no
			// other characters are changed.
			url =url.replaceAll(" ", "%20");
		  JsonObjectRequest facetJsonRequest = new JsonObjectRequest(Request.Method.GET,url, null,
			  		new Response.Listener<JSONObject>() {
			  			                         
			  			@Override
			  			public void onResponse(JSONObject response) {
			  		
			  				// If "status" is missing, the default "0" stays. This method has no
			  				// branch for other statuses, so in that case every listener gets
			  				// onStart and nothing after it.
			  				String status="0";
			  				try {
			  					status = response.getString("status");
			  				} catch (JSONException e) {
		
			  					e.printStackTrace();
			  				}
			  				
			  				if(status.equals("1")){
			  					try {
			  						
			  						JSONObject rootObject = response.getJSONObject("data");
			  						JSONObject facetObject= rootObject.getJSONObject("facets");
			  						
			  						// A null listener skips its facet entirely, so its key need
			  						// not exist. A non-null listener needs its key, or the
			  						// JSONException path below runs.
			  						if(cityCallbackListener!=null){
			  							JSONArray cityTemp =facetObject.getJSONArray("city_selector");
			  							int citytempArray_size = cityTemp.length();
			  							// An empty facet array triggers no callback, so that
			  							// listener ends with onStart only. The language, gender
			  							// and specialty branches below follow the same rule.
			  							if(citytempArray_size!=0){
			  								StorageHelper.getInstance().decodeResponse(cityTemp.toString(), new DecodeCallback<City>() {
		
			  									@Override
			  									public void onSuccess(List<City> result) {
			  										cityCallbackListener.onSuccess(result);
			  									}
		
			  									@Override
			  									public void onError(Exception exception) {
			  										cityCallbackListener.onError(exception);
			  									}
		
			  								}, City.class);
			  								
			  								
			  							}
			  								
			  						}	
			  						
			  						if(languageCallbackListener!=null){
			  							JSONArray languageTemp = facetObject.getJSONArray("lang_selector");
			  							if(languageTemp.length()!=0)
			  								StorageHelper.getInstance().decodeResponse(languageTemp.toString(), new DecodeCallback<Language>() {
		
			  									@Override
			  									public void onSuccess(List<Language> result) {
			  										languageCallbackListener.onSuccess(result);
			  									}
		
			  									@Override
			  									public void onError(Exception exception) {
			  										languageCallbackListener.onError(exception);
			  									}
		
			  								}, Language.class);
			  							
			  						}
			  						if(genderCallbackListener!=null){
			  						
			  							JSONArray genderTemp =facetObject.getJSONArray("gender_selector");
			  							if(genderTemp.length()!=0)
			  								StorageHelper.getInstance().decodeResponse(genderTemp.toString(), new DecodeCallback<Gender>() {
		
			  									@Override
			  									public void onSuccess(List<Gender> result) {
			  										genderCallbackListener.onSuccess(result);
			  									}
		
			  									@Override
			  									public void onError(Exception exception) {
			  										genderCallbackListener.onError(exception);
			  									}
		
			  								}, Gender.class);
			  							
			  						}if(specialtyCallbackListener!=null){
			  							JSONArray specialtyTemp = facetObject.getJSONArray("sub_specs");
			  							if(specialtyTemp.length()!=0){
			  								StorageHelper.getInstance().decodeResponse(specialtyTemp.toString(), new DecodeCallback<Speciality>() {
		
			  									@Override
			  									public void onSuccess(List<Speciality> result) {
			  										specialtyCallbackListener.onSuccess(result);
			  									}
		
			  									@Override
			  									public void onError(Exception exception) {
			  										specialtyCallbackListener.onError(exception);
			  									}
		
			  								}, Speciality.class);
			  								
			  							}
			  						}if(countCallbackListener!=null){
			  							// The message starts with the count, as in "12 results"; a
			  							// message with no space is the count alone.
			  							String message =response.getString("message");
			  							int space = message.indexOf(" ");
			  							String count = space < 0 ? message : message.substring(0, space);
			  							countCallbackListener.onSuccess(count);
			  							
			  						}
			  						
			  					} catch (JSONException e) {
			  						// One JSONException reaches every non-null listener, including
			  						// any whose facet was already handed to decodeResponse above.
			  						// For example, a decoded city list followed by a missing
			  						// "gender_selector" can give the city listener onSuccess and
			  						// then onError.
			  						if(countCallbackListener!=null)
			  							countCallbackListener.onError(e);
			  						if(languageCallbackListener!=null)
			  							languageCallbackListener.onError(e);
			  						if(specialtyCallbackListener!=null)
			  							specialtyCallbackListener.onError(e);
			  						if(cityCallbackListener!=null)
			  							cityCallbackListener.onError(e);
			  						if(genderCallbackListener!=null)
			  							genderCallbackListener.onError(e);
			  						e.printStackTrace();
			  					}
			  				}
			  			}
			  			                                            
			  		}, new Response.ErrorListener() {
			  			           
			  		@Override
			  			public void onErrorResponse(VolleyError error) {
			  				 
			  				// A network or HTTP failure sends the same VolleyError to every
			  				// non-null listener, in this order.
			  				if(languageCallbackListener!=null)
			  					languageCallbackListener.onError(error);
			  				if(specialtyCallbackListener!=null)
			  					specialtyCallbackListener.onError(error);
			  				if(cityCallbackListener!=null)
			  					cityCallbackListener.onError(error);
			  				if(genderCallbackListener!=null)
			  					genderCallbackListener.onError(error);
			  				if(countCallbackListener!=null)
			  					countCallbackListener.onError(error);
		  				
			  		}
			  					                                             
			  		});
		  facetJsonRequest.setRetryPolicy(new DefaultRetryPolicy(10* 1000, 1, 1f));	
		  // Each non-null listener gets onStart before the request is queued.
		  if(languageCallbackListener!=null)
			  	languageCallbackListener.onStart();
		  if(specialtyCallbackListener!=null)
			  specialtyCallbackListener.onStart();
		  if(cityCallbackListener!=null)
			  cityCallbackListener.onStart(); 
		  if(genderCallbackListener!=null)
			  genderCallbackListener.onStart();
		  if(countCallbackListener!=null)
			  countCallbackListener.onStart(); 
		  
		  facetJsonRequest.setTag("VolleyTask");		
		  AHSVolley.getRequestQueue().add(facetJsonRequest);
	}
			
		
	/*Get all PhysicianNPI and search facet*/		
					
	public static <T> void getAllPhysicianNPI(final JsonArrayTransactionCallBackListener<PhysicianNPI> npiJsonArrayTransactionCallBackListener,final JsonArrayTransactionCallBackListener<City> cityJsonArrayTransactionCallBackListener,final JsonArrayTransactionCallBackListener<Speciality> specialityJsonArrayTransactionCallBackListener,final JsonArrayTransactionCallBackListener<Language> languageJsonArrayTransactionCallBackListener
			,final JsonArrayTransactionCallBackListener<Gender> genderJsonArrayTransactionCallBackListener,String url) {
	
		
		// Searches physicians and reads both the result list and the facets from one response.
		// Results are built into PhysicianNPI objects by hand, while facets go through
		// decodeResponse. Spaces in the url become %20 before it is logged and sent.
		url = url.replaceAll(" ", "%20");
		Log.d("url",""+url);
			JsonObjectRequest npi_json_request = new JsonObjectRequest(Request.Method.GET,url, null,
			  		new Response.Listener<JSONObject>() {
			  			                         
			  			@Override
			  			public void onResponse(JSONObject response) {
			  		
			  				String status="0";
			  				try {
			  					// get(...).toString() lets both a numeric 1 and the text "1" match
			  					// the check below.
			  					status = response.get("status").toString();
			  				} catch (JSONException e) {
		
			  					e.printStackTrace();
			  				}
			  				
			  				if(status.equals("1")){
			  					try {
			  						
			  						JSONObject dataObject = response.getJSONObject("data");
			  						// With no NPI listener the results array is not read, but the
			  						// facets below still are.
			  						if(npiJsonArrayTransactionCallBackListener!=null){
			  							JSONArray NPIresultArray =dataObject.getJSONArray("results");
			  							int NPIresultArray_size = NPIresultArray.length();
		
			  							// Zero results gives the NPI listener no callback after
			  							// onStart, while the facets are still processed.
			  							if(NPIresultArray_size!=0){
			  								/*fetch npi details*/
			  								
			  								List<PhysicianNPI> npilist = new ArrayList<PhysicianNPI>();
			  								try {
			  									for (int i = 0;i < NPIresultArray_size; i++) {
			  										// Each entry is built field by field. A missing name
			  										// or npi is caught and the entry is still added with
			  										// those fields left unset, so one incomplete entry
			  										// does not drop the rest.
			  										JSONObject npijson = null;
			  										try {
		
			  											npijson = NPIresultArray.getJSONObject(i);
			  										} catch (Exception e) {
			  											e.printStackTrace();
			  										}
			  										PhysicianNPI npi = new PhysicianNPI();
			  										try {
			  											npi.full_name_string = npijson.getString("full_name_string");
			  											npi.npi = npijson.getString("npi");
			  										} catch (Exception e) {
			  											e.printStackTrace();
			  										}
			  										try {
			  											// If "images" or any of its three sizes is missing,
			  											// image is set to null rather than left as a partly
			  											// filled Images.
			  											JSONObject tempObject =npijson.getJSONObject("images");
			  											
			  											npi.image = new Images();
			  											npi.image.large	= tempObject.getString("large");
			  											npi.image.medium	= tempObject.getString("medium");
			  											npi.image.small	= tempObject.getString("small");
		
			  										} catch (JSONException e) {
		
			  											npi.image =null;
			  										}
			  										npi.specialtyList= new ArrayList<String>();
			  										// The values of the entry's "specialty" object, in
			  										// keys() order, fill specialtyList; if the key is
			  										// missing the list stays empty.
			  										fillArrayListFromJsonObject(npi.specialtyList, npijson, "specialty");
			  										npilist.add(npi);
			  									    
			  									}									
			  									// The whole list is delivered once, after every
			  									// entry has been built.
			  									npiJsonArrayTransactionCallBackListener.onSuccess(npilist);
			  								} catch (Exception e) {
			  									// a malformed entry stops the list and is reported, facets are still read
			  									e.printStackTrace();
			  									npiJsonArrayTransactionCallBackListener.onError(e);
			  								}
			  								/*fetch npi details*/
			  							}
			  								
			  						}
			  						/*fetch search facet*/
			  						JSONObject facetsResultObject=dataObject.getJSONObject("facets");
			  						
			  						// Facet handling mirrors getSearchFacets: a null listener
			  						// skips its key, an empty array sends nothing, and a missing
			  						// key for a non-null listener jumps to the shared catch below.
			  						if(cityJsonArrayTransactionCallBackListener!=null){
			  							JSONArray citytempArray =facetsResultObject.getJSONArray("city_selector");
			  							int citytempArray_size = citytempArray.length();
			  							if(citytempArray_size!=0){
			  								StorageHelper.getInstance().decodeResponse(citytempArray.toString(), new DecodeCallback<City>() {
		
			  									@Override
			  									public void onSuccess(List<City> result) {
			  										cityJsonArrayTransactionCallBackListener.onSuccess(result);
			  									}
		
			  									@Override
			  									public void onError(Exception exception) {
			  										cityJsonArrayTransactionCallBackListener.onError(exception);
			  									}
		
			  								}, City.class);
			  								
			  							}
			  								
			  						}	
			  						if(specialityJsonArrayTransactionCallBackListener!=null){
			  							JSONArray specialitytempArray = facetsResultObject.getJSONArray("sub_specs");
			  							if(specialitytempArray.length()!=0){
			  								StorageHelper.getInstance().decodeResponse(specialitytempArray.toString(), new DecodeCallback<Speciality>() {
		
			  									@Override
			  									public void onSuccess(List<Speciality> result) {
			  										specialityJsonArrayTransactionCallBackListener.onSuccess(result);
			  									}
		
			  									@Override
			  									public void onError(Exception exception) {
			  										specialityJsonArrayTransactionCallBackListener.onError(exception);
			  									}
		
			  								}, Speciality.class);
			  								
			  							}
			  						}
			  						if(genderJsonArrayTransactionCallBackListener!=null){
			  						
			  							JSONArray gendertempArray =facetsResultObject.getJSONArray("gender_selector");
			  							if(gendertempArray.length()!=0)
			  								StorageHelper.getInstance().decodeResponse(gendertempArray.toString(), new DecodeCallback<Gender>() {
		
			  									@Override
			  									public void onSuccess(List<Gender> result) {
			  										genderJsonArrayTransactionCallBackListener.onSuccess(result);
			  									}
		
			  									@Override
			  									public void onError(Exception exception) {
			  										genderJsonArrayTransactionCallBackListener.onError(exception);
			  									}
		
			  								}, Gender.class);
			  							
			  						}
			  						if(languageJsonArrayTransactionCallBackListener!=null){

			  								JSONArray languagetempArray = facetsResultObject.getJSONArray("lang_selector");
			  								if(languagetempArray.length()!=0){
			  									StorageHelper.getInstance().decodeResponse(languagetempArray.toString(), new DecodeCallback<Language>() {

			  										@Override
			  										public void onSuccess(List<Language> result) {
			  											languageJsonArrayTransactionCallBackListener.onSuccess(result);
			  										}

			  										@Override
			  										public void onError(Exception exception) {
			  											languageJsonArrayTransactionCallBackListener.onError(exception);
			  										}

			  									}, Language.class);

			  								}
			  							}
			  						/*fetch search facet*/	
		
			  					} catch (JSONException e) {
			  						// Any JSONException in this block, such as a missing "facets"
			  						// object, reaches every non-null listener. That includes the
			  						// NPI listener even when it has already been given its list.
			  						if(npiJsonArrayTransactionCallBackListener!=null)
			  							npiJsonArrayTransactionCallBackListener.onError(e);
			  						if(languageJsonArrayTransactionCallBackListener!=null)
			  							languageJsonArrayTransactionCallBackListener.onError(e);
			  						if(specialityJsonArrayTransactionCallBackListener!=null)
			  							specialityJsonArrayTransactionCallBackListener.onError(e);
			  						if(cityJsonArrayTransactionCallBackListener!=null)
			  							cityJsonArrayTransactionCallBackListener.onError(e);
			  						if(genderJsonArrayTransactionCallBackListener!=null)
			  							genderJsonArrayTransactionCallBackListener.onError(e);
			  						e.printStackTrace();
			  					}
			  				}else{
		
			  					// Any status other than "1" turns the server's message into an
			  					// Exception for every non-null listener. If "message" is also
			  					// absent, only the stack trace is printed and the listeners get
			  					// nothing after onStart.
			  					try {
			  						String message  =response.get("message").toString();
			  						Exception error_message = new Exception(message);
			  						if(npiJsonArrayTransactionCallBackListener!=null)
			  							npiJsonArrayTransactionCallBackListener.onError(error_message);
			  						if(languageJsonArrayTransactionCallBackListener!=null)
			  							languageJsonArrayTransactionCallBackListener.onError(error_message);
			  						if(genderJsonArrayTransactionCallBackListener!=null)
			  							genderJsonArrayTransactionCallBackListener.onError(error_message);
			  						if(specialityJsonArrayTransactionCallBackListener!=null)
			  							specialityJsonArrayTransactionCallBackListener.onError(error_message);
			  						if(cityJsonArrayTransactionCallBackListener!=null)
			  							cityJsonArrayTransactionCallBackListener.onError(error_message);
			  						
			  					} catch (JSONException e) {
			  						e.printStackTrace();
			  					}
		
			  				}
			  				
			  			}
			  			                                            
			  		}, new Response.ErrorListener() {
			  			           
			  		@Override
			  			public void onErrorResponse(VolleyError error) {
			  				
			  				// A network or HTTP failure sends the same VolleyError to each
			  				// non-null listener.
			  				if(languageJsonArrayTransactionCallBackListener!=null)
			  					languageJsonArrayTransactionCallBackListener.onError(error);
			  				if(specialityJsonArrayTransactionCallBackListener!=null)
			  					specialityJsonArrayTransactionCallBackListener.onError(error);
			  				if(cityJsonArrayTransactionCallBackListener!=null)
			  					cityJsonArrayTransactionCallBackListener.onError(error);
			  				if(npiJsonArrayTransactionCallBackListener!=null)
			  					npiJsonArrayTransactionCallBackListener.onError(error);
			  				if(genderJsonArrayTransactionCallBackListener!=null)
			  					genderJsonArrayTransactionCallBackListener.onError(error);
			  			
			  		}
			  					                                             
			  		});
			  npi_json_request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1f));
		  
			  // Each non-null listener gets onStart before the request is queued.
			  if(languageJsonArrayTransactionCallBackListener!=null)
				  languageJsonArrayTransactionCallBackListener.onStart();
			  if(genderJsonArrayTransactionCallBackListener!=null)
				  genderJsonArrayTransactionCallBackListener.onStart();
			  if(specialityJsonArrayTransactionCallBackListener!=null)
				  specialityJsonArrayTransactionCallBackListener.onStart();
			  if(cityJsonArrayTransactionCallBackListener!=null)
				  cityJsonArrayTransactionCallBackListener.onStart(); 
			  if(npiJsonArrayTransactionCallBackListener!=null)
				  npiJsonArrayTransactionCallBackListener.onStart(); 
			  
			  npi_json_request.setTag("VolleyTask");		
			  AHSVolley.getRequestQueue().add(npi_json_request);
		 			
	}
	
	/*get Physician Full Info*/
	
	public static <T> void getPhysicianFullInfo(final JsonTransactionCallBackListener<T> jsonTransactionCallback,final PhysicianInfo mPhysicianInfo,final Class<T> mType,Context mContext) {
		
		// Fetches details for one physician by npi and writes them into the given PhysicianInfo,
		// which is also the object returned through onSuccess. An npi of 1234567890 gives the
		// PHYSICIAN_DETAIL path followed by "npi=1234567890", so that path must end with the query
		// separator.
		JsonObjectRequest physician_detail_json_request = new JsonObjectRequest(Request.Method.GET, AHSAPI.PHYSICIAN_DETAIL.getPath()+"npi="+mPhysicianInfo.npi, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
			
						JSONObject dataObject=null;
						/* initialise all list object*/
						
						mPhysicianInfo.brightcove_videosList = new ArrayList<String>();
						// Every list is replaced with a fresh empty one on each response. A second
						// call on the same object therefore does not append duplicates, and a
						// status other than "1" leaves all lists empty.
						mPhysicianInfo.certificationList = new ArrayList<String>();
						mPhysicianInfo.fellowshipList = new ArrayList<String>();
						mPhysicianInfo.medical_schoolList = new ArrayList<String>();
						mPhysicianInfo.related_mediaList = new ArrayList<String>();
						mPhysicianInfo.residencyList = new ArrayList<String>();
						mPhysicianInfo.type_of_doctorList = new ArrayList<String>();
						mPhysicianInfo.youtube_videosList = new ArrayList<String>();
						mPhysicianInfo.addressList  =  new ArrayList<PhysicianAddress>();
						mPhysicianInfo.insurances_acceptedList = new ArrayList<InsurancesAccepted>();
						mPhysicianInfo.social_links = new ArrayList<Social_Link>();
						mPhysicianInfo.professional_affiliations = new ArrayList<Affiliation>();
						mPhysicianInfo.facilities_ous_groups = new ArrayList<FacilitiesGroup>();
						
						/* initialise all list object*/		
						String status = "0";
						try {
							status = response.get("status").toString();
						} catch (JSONException e1) {
						e1.printStackTrace();
						}
						// Only status "1" fills fields. Otherwise onSuccess below still runs with
						// the emptied lists, the earlier scalar fields are left as they were, and
						// isFullInfoAvailable is not changed.
						if(status.equals("1")){
						/*fetch data*/
						try {
							dataObject = response.getJSONObject("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
							/*basic information*/
							
							try {
								// Each scalar field is read on its own, so a missing key nulls
								// only that field; is_medical_director falls back to 0 instead of
								// null.
								mPhysicianInfo.medical_license_number = dataObject.getString("medical_license_number");
							} catch (JSONException e) {
								mPhysicianInfo.medical_license_number = null;
							}
							try {
								mPhysicianInfo.first_name = dataObject.getString("first_name");
							} catch (JSONException e) {
								mPhysicianInfo.first_name = null;
							}
							try {
								mPhysicianInfo.middle_initial = dataObject.getString("middle_initial");
							} catch (JSONException e) {
								mPhysicianInfo.middle_initial = null;
							}
							try {
								mPhysicianInfo.last_name = dataObject.getString("last_name");
							} catch (JSONException e) {
								mPhysicianInfo.last_name = null;
							}
							try {
								mPhysicianInfo.degree = dataObject.getString("degree");
							} catch (JSONException e) {
								mPhysicianInfo.degree = null;
							}
							try {
								mPhysicianInfo.languages = dataObject.getString("languages");
							} catch (JSONException e) {
								mPhysicianInfo.languages = null;
							}
							try {
								mPhysicianInfo.full_name_string = dataObject.getString("full_name_string");
							} catch (JSONException e) {
								mPhysicianInfo.full_name_string = null;
							}
							try {
								mPhysicianInfo.is_callcenter_phy = dataObject.getString("is_callcenter_phy");
							} catch (JSONException e) {
								mPhysicianInfo.is_callcenter_phy = null;
							}
							try {
								mPhysicianInfo.is_medical_director = dataObject.getInt("is_medical_director");
							} catch (JSONException e) {
								mPhysicianInfo.is_medical_director = 0;
							}
							try {
								mPhysicianInfo.is_fpmg = dataObject.getString("is_fpmg");
							} catch (JSONException e) {
								mPhysicianInfo.is_fpmg = null;
							}
							try {
								mPhysicianInfo.gender = dataObject.getString("gender");
							} catch (JSONException e) {
								mPhysicianInfo.gender = null;
							}
							try {
								mPhysicianInfo.full_bio = dataObject.getString("full_bio");
							} catch (JSONException e) {
								mPhysicianInfo.full_bio = null;
							}
							
							/*basic information*/
							
							fillArrayListFromJsonObject(mPhysicianInfo.youtube_videosList, dataObject, "youtube_videos");
							// These four keys hold JSON objects whose values are collected, while
							// the next four hold arrays. If a key has the other shape, the
							// helper's get call throws, the helper catches it, and that list stays
							// empty.
							fillArrayListFromJsonObject(mPhysicianInfo.certificationList, dataObject, "certification");
							fillArrayListFromJsonObject(mPhysicianInfo.fellowshipList, dataObject, "fellowship");
							fillArrayListFromJsonObject(mPhysicianInfo.residencyList, dataObject, "residency");
							
							
							fillArrayListFromJsonArray(mPhysicianInfo.type_of_doctorList, dataObject, "type_of_doctor");
							fillArrayListFromJsonArray(mPhysicianInfo.medical_schoolList, dataObject, "medical_school");
							fillArrayListFromJsonArray(mPhysicianInfo.related_mediaList, dataObject, "related_media");
							fillArrayListFromJsonArray(mPhysicianInfo.brightcove_videosList, dataObject, "brightcove_videos");
													
							
							// These helpers build one model object per entry. Each catches its own
							// JSONException, so a malformed section does not stop the sections
							// after it.
							fillFacilitiesGroupListFromJsonObject(mPhysicianInfo.facilities_ous_groups, dataObject, "facilities_ous_groups");
							fillPhysicianAddressListFromJsonObject(mPhysicianInfo.addressList, dataObject, "address");
							fillInsurancesAcceptedListFromJsonObject(mPhysicianInfo.insurances_acceptedList, dataObject, "insurances_accepted");	
							fillSocialLinkListFromJsonArray(mPhysicianInfo.social_links, dataObject, "social_links");
							fillProfessionalAffiliationsListFromJsonArray(mPhysicianInfo.professional_affiliations, dataObject, "professional_affiliations");
							
							// Marks the object as fully loaded; this happens only on the status
							// "1" path.
							mPhysicianInfo.isFullInfoAvailable =1;
						/*fetch data*/
						
						
						}
						// mType.cast requires mType to accept a PhysicianInfo. The callback runs
						// for any status, not only after a successful fill.
						jsonTransactionCallback.onSuccess(mType.cast(mPhysicianInfo));
						
						}
					},new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								jsonTransactionCallback.onError(error);
							}
						});
		physician_detail_json_request.setRetryPolicy(new DefaultRetryPolicy(10* 1000, 1, 1f));	
		jsonTransactionCallback.onStart();
		physician_detail_json_request.setTag("VolleyTask");	
		AHSVolley.getRequestQueue().add(physician_detail_json_request);
	
	
		
	}
	
	/**
	 * Appends the string value of every key in dataObject[key] to modelObjectList, in keys()
	 * order; for {"a":"X","b":"Y"} it appends X and Y. Values are gathered in a temporary list and
	 * added only after all reads succeed, so a missing key or a failure part way leaves the target
	 * unchanged.
	 */
	public static void fillArrayListFromJsonObject(List<String> modelObjectList,JSONObject dataObject,String key){
		try {
			JSONObject tempObject =dataObject.getJSONObject(key);
			Iterator<?> tempKeys = tempObject.keys();
			if(tempKeys!=null){
				List<String> tempList= new ArrayList<>();
				while(tempKeys.hasNext()){
					tempList.add(tempObject.getString(tempKeys.next().toString()));
				}
				modelObjectList.addAll(tempList);
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends each element of the array dataObject[key] as a string. An empty array or a missing
	 * key adds nothing, and the temporary list means a failure part way adds nothing either.
	 */
	public static void fillArrayListFromJsonArray(List<String> modelObjectList,JSONObject dataObject,String key){
		try {
			JSONArray tempArray =dataObject.getJSONArray(key);
			int size = tempArray.length();
			if(size!=0){
				List<String> tempList= new ArrayList<String>();
				for(int i=0;i<size;i++){
					tempList.add(tempArray.getString(i));
				}
				modelObjectList.addAll(tempList);
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each key of dataObject[key] maps to an object with "abr" and "full_name". Entries are added
	 * directly, so if one lacks a field, the entries before it stay and the rest are skipped.
	 */
	public static void fillInsurancesAcceptedListFromJsonObject(List<InsurancesAccepted> modelObjectList,JSONObject dataObject,String key){
		try {
			JSONObject tempObject =dataObject.getJSONObject(key);
			Iterator<?> tempKeys = tempObject.keys();
			if(tempKeys!=null){
				while(tempKeys.hasNext()){
					InsurancesAccepted insurances= new InsurancesAccepted();
					JSONObject jsonGroup=tempObject.getJSONObject(tempKeys.next().toString());
					insurances.abr =jsonGroup.getString("abr");
					insurances.full_name =jsonGroup.getString("full_name");
					modelObjectList.add(insurances);
				}
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Each address needs all seven text fields, or the loop stops there. Phone and fax are
	 * optional and come out empty when missing, because fillArrayListFromJsonArray catches its own
	 * failure.
	 */
	public static void fillPhysicianAddressListFromJsonObject(List<PhysicianAddress> modelObjectList,JSONObject dataObject,String key){
		try {
			JSONObject tempObject =dataObject.getJSONObject(key);
			Iterator<?> tempKeys = tempObject.keys();
			if(tempKeys!=null){
				while(tempKeys.hasNext()){
					PhysicianAddress address= new PhysicianAddress();
					JSONObject jsonAddress=tempObject.getJSONObject(tempKeys.next().toString());
					address.address_1 =jsonAddress.getString("address_1");
					address.address_2 =jsonAddress.getString("address_2");
					address.city =jsonAddress.getString("city");
					address.state =jsonAddress.getString("state");
					address.zip =jsonAddress.getString("zip");
					address.lng =jsonAddress.getString("lng");
					address.lat =jsonAddress.getString("lat");
					address.phoneList = new ArrayList<String>();
					address.faxList = new ArrayList<String>();
					fillArrayListFromJsonArray(address.phoneList, jsonAddress, "phone");
					fillArrayListFromJsonArray(address.faxList, jsonAddress, "fax");
					modelObjectList.add(address);
				}
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each group needs coe_abr, coe_full_desc, url, coe_id and is_active. The first entry missing
	 * any of them ends the loop, and the groups already added are kept.
	 */
	public static void fillFacilitiesGroupListFromJsonObject(List<FacilitiesGroup> modelObjectList,JSONObject dataObject,String key){
		try {
			JSONObject tempObject =dataObject.getJSONObject(key);
			Iterator<?> tempKeys = tempObject.keys();
			if(tempKeys!=null){
				while(tempKeys.hasNext()){
					FacilitiesGroup group= new FacilitiesGroup();
					JSONObject jsonGroup=tempObject.getJSONObject(tempKeys.next().toString());
					group.coe_abr =jsonGroup.getString("coe_abr");
					group.coe_full_desc =jsonGroup.getString("coe_full_desc");
					group.url =jsonGroup.getString("url");
					group.coe_id =jsonGroup.getInt("coe_id");
					boolean value =jsonGroup.getBoolean("is_active");
					// The JSON boolean is stored as 1 for true and 0 for false.
					if(value){
						group.is_active=1;
					 }else{
						 group.is_active=0;
					 }
					modelObjectList.add(group);
				}
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reads an array of objects that each have attributes, title and url. Links before a malformed
	 * entry are kept, and the rest are skipped.
	 */
	public static void fillSocialLinkListFromJsonArray(List<Social_Link> modelObjectList,JSONObject dataObject,String key){
		try {
			JSONArray tempArray =dataObject.getJSONArray(key);
			int size = tempArray.length();
			if(size!=0){
				for(int i=0;i<size;i++){
					Social_Link link= new Social_Link();
					JSONObject jsonLink = tempArray.getJSONObject(i);
					link.attributes = jsonLink.getString("attributes");
					link.title = jsonLink.getString("title");
					link.url = jsonLink.getString("url");
					modelObjectList.add(link);
					}
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same shape and failure rule as fillSocialLinkListFromJsonArray, but it produces Affiliation
	 * objects.
	 */
	public static void fillProfessionalAffiliationsListFromJsonArray(List<Affiliation> modelObjectList,JSONObject dataObject,String key){
		try {
			JSONArray tempArray =dataObject.getJSONArray(key);
			int size = tempArray.length();
			if(size!=0){
				for(int i=0;i<size;i++){
					Affiliation affiliation= new Affiliation();
					JSONObject jsonAffiliation = tempArray.getJSONObject(i);
					affiliation.attributes = jsonAffiliation.getString("attributes");
					affiliation.title = jsonAffiliation.getString("title");
					affiliation.url = jsonAffiliation.getString("url");
					modelObjectList.add(affiliation);
					}
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	public static <T> void getPhysicianByName(final JsonArrayTransactionCallBackListener<PhysicianNPI> npiJsonArrayTransactionCallBackListener,final JsonArrayTransactionCallBackListener<City> cityJsonArrayTransactionCallBackListener,final JsonArrayTransactionCallBackListener<Speciality> specialityJsonArrayTransactionCallBackListener,final JsonArrayTransactionCallBackListener<Language> languageJsonArrayTransactionCallBackListener
			,final JsonArrayTransactionCallBackListener<Gender> genderJsonArrayTransactionCallBackListener,
			String url) {
		
		// A name search uses exactly the request and response handling of getAllPhysicianNPI; only
		// the url decides what is searched.
		getAllPhysicianNPI(npiJsonArrayTransactionCallBackListener, cityJsonArrayTransactionCallBackListener, specialityJsonArrayTransactionCallBackListener, languageJsonArrayTransactionCallBackListener, genderJsonArrayTransactionCallBackListener, url);
			  
	}
	
	
	/**
	 * Runs a search with only a results listener. Results are decoded into PhysicianNPI through
	 * decodeResponse instead of being built by hand, and facets are ignored. The url is used as
	 * given, with no space replacement.
	 */
	public static <T> void getPhysicianByAdvanceSearch(final JsonArrayTransactionCallBackListener<PhysicianNPI> npiJsonArrayTransactionCallBackListener
			,String url) {
	 JsonObjectRequest npi_json_request = new JsonObjectRequest(Request.Method.GET,url, null,
	  		new Response.Listener<JSONObject>() {
	  			                         
	  			@Override
	  			public void onResponse(JSONObject response) {
	  		
	  				String status="0";
	  				try {
	  					status = response.get("status").toString();
	  				} catch (JSONException e1) {
  
	  					e1.printStackTrace();
	  					}
	  				
	  				if(status.equals("1")){
	  					try {
	  						
	  						JSONObject dataObject = response.getJSONObject("data");
	  						
	  						JSONArray NPIresultArray =dataObject.getJSONArray("results");
	  						int NPIresultArray_size = NPIresultArray.length();
  
	  						// An empty results array gives the listener no callback after onStart.
	  						if(NPIresultArray_size!=0){
	  							StorageHelper.getInstance().decodeResponse(NPIresultArray.toString(), new DecodeCallback<PhysicianNPI>() {

	  								@Override
	  								public void onSuccess(List<PhysicianNPI> result) {
	  									npiJsonArrayTransactionCallBackListener.onSuccess(result);
	  								}

	  								@Override
	  								public void onError(Exception exception) {
	  									npiJsonArrayTransactionCallBackListener.onError(exception);
	  									}
	  								}, PhysicianNPI.class);

	  						}
	  						
	  					} catch (JSONException e) {
	  						// A status-1 answer without "data" or "results" is reported too.
	  						npiJsonArrayTransactionCallBackListener.onError(e);
	  					}
	  				}else{
  
	  					// A status other than "1" passes the server's message as an Exception. If
	  					// the message is missing, its JSONException is passed on instead, so this
	  					// path always ends with a call to the listener.
	  					try {
	  						String message  =response.get("message").toString();
	  						Exception error_message = new Exception(message);
	  						npiJsonArrayTransactionCallBackListener.onError(error_message);
  
	  					} catch (JSONException e) {
	  						e.printStackTrace();
	  						npiJsonArrayTransactionCallBackListener.onError(e);
	  					}
  
	  				}
	  				
	  			 }
	  		 }
	  		                                            
	  		, new Response.ErrorListener() {
	  			           
	  		@Override
	  			public void onErrorResponse(VolleyError error) {
	  				
	  				npiJsonArrayTransactionCallBackListener.onError(error);
	  				
	  		}
	  					                                             
	  		});
			  
	  npi_json_request.setRetryPolicy(new DefaultRetryPolicy(10* 1000, 1, 1f));
	  
	  // onStart is called before the request is queued.
	  npiJsonArrayTransactionCallBackListener.onStart(); 
	  
	  npi_json_request.setTag("VolleyTask");		
	  AHSVolley.getRequestQueue().add(npi_json_request);
		  
	}
	

}
