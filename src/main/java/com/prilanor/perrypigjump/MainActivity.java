/*
 * Runs the game's activity. It sets the engine's virtual resolution and frame time, loads content
 * in numbered stages across frames, and each frame sends Update and Draw to the screen that
 * GameMode selects. After a mode change it draws the previous screen on top with a fading color.
 * It sells coin packs through the in-app billing service: prices are queried when the service
 * binds, owned purchases are consumed on a background thread and turned into coins, and per-pack
 * counters are kept in a local XML file and in cloud app state so they can be restored. Sign-in
 * feeds the leaderboard and the cloud state, and a centered rectangle ad is shown between rounds
 * until any coins have been bought.
 */
package com.prilanor.perrypigjump;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.prilanor.engine.CSound;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.GameListener;
import com.prilanor.engine.MathHelper;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.SpriteFont;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;
import com.prilanor.engine.xmlDoc;
import com.prilanor.engine.xmlDocWriter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.OnSignOutCompleteListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Receives the engine's per-frame callbacks (Update, Draw, LoadContent, newSufaceCreated) and the
 * connection callbacks of both Play services clients, since each client builder in onCreate is
 * given this activity.
 */
public class MainActivity extends GameActivity implements GameListener,GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener,OnSignOutCompleteListener
	{
		/**
		 * Ad unit id given to every rectangle ad view that createAdmobRectAd creates.
		 */
		String publisherID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
		/**
		 * Built once in onCreate and reused for every ad load.
		 */
		AdRequest adRequest;
		/**
		 * Set only in the Android market branch of onCreate; handleSplashSwitch checks it the
		 * first time it leaves the splash screen.
		 */
		boolean setRateDialog = false;
	    public int numSpecialButtons = 5;
	    public  int numHeadButtons = 8;
	    public int numEyesButtons = 3;
	    public int numNoseButtons = 2;
	    public  int numMouthButtons = 3;
	    public int numBodyButtons = 4;
		/**
		 * Only the AMAZON, ANDROID and SAMSUNGAPP branches in onCreate set the store links; the
		 * other values leave them null.
		 */
		enum EMARKET
		{
			EMARKET_AMAZON,
			EMARKET_TSTORE,
			EMARKET_ANDROID,
			EMARKET_APIT,
			EMARKET_JAPANTAIWAN,
			EMARKET_MOBIREACH,
			EMARKET_SAMSUNGAPP,
		}

		/**
		 * Fixed at construction; onCreate reads it to choose link schemes, billing and the rate
		 * dialog.
		 */
		public EMARKET market = EMARKET.EMARKET_ANDROID;
		
        /**
         * These three are assigned per market in onCreate and stay null for markets whose branch
         * is empty.
         */
        String MoreGamesLink;
        String FaceBookLink = "https://www.facebook.com/SampleStudio";
        String MarketLink;
        String platform;
	
	    /**
	     * GameMode selects the screen that is updated and drawn. lastGameMode holds the screen
	     * that is drawn fading out on top of it.
	     */
	    public EGMODE GameMode = EGMODE.GMODE_START;
	    public EGMODE lastGameMode = EGMODE.GMODE_START;
		CEndScreen endScreen;
	    CMenuScreen menuScreen;
	    CSplashScreen splashScreen;
	    public CGameLoopScreen gameLoop;
	    CShopScreen shopScreen;

	    /**
	     * Holds the writer from the most recent saveInAppPurchases call. saveGameDataToCloud
	     * uploads its text, so the local save has to run first.
	     */
	    xmlDocWriter AppPurchasesWriter;
	    AlertDialog.Builder RateDialog;
	    String rateDialogMessage;
	    String rateDialogNo;
	    String rateDialogRate;

	    /**
	     * Virtual canvas of 1536 by 2048. Text centering in createLanguageTexts uses its Width.
	     */
	    Rectangle screenSize;
	    SpriteFont stdFont;
	    CPlayer player;
	    CDrawComponents playerClothDraw;

	    /**
	     * The close button drawn over a visible rectangle ad. While showFullScreenadButton is
	     * true, game and menu updates are skipped.
	     */
	    Vector2 fullScreenAdButtonPos;
	    Texture2D fullScreenAdButtonTeture;
	    boolean showFullScreenadButton;

	    public Texture2D Score1;
	    public Texture2D Score2;
	    public Texture2D Score10;
	    public Texture2D Score20;
	    public Texture2D Score40;

	    public Texture2D buyText;
	    public Texture2D doubleScoreText;
	    public Texture2D flightText;
	    public Texture2D superspeedText;
	    public Texture2D shieldText;
	    public Texture2D magnetText;
	    public Texture2D tapToPlayString;
	    public Texture2D tapToPlayString2;
	    public Texture2D firstStartText;
	    public Texture2D buttonControlBigTapText;
	    public Texture2D buttonControlBigTiltText;

	    /**
	     * The tap and tilt X values start as centre points. createLanguageTexts changes them in
	     * place by subtracting half the rendered text width.
	     */
	    public Vector2 firstStartTextPos = new Vector2(0, 550);
	    public Vector2 buttonControlBigTapTextPos = new Vector2(993, 1140);
	    public Vector2 buttonControlBigTiltTextPos = new Vector2(541, 1140);
	    public Vector2 tapToStartPos = new Vector2(510, 934);
	    public Vector2 tapToStartPos2 = new Vector2(500, 924);

	    /**
	     * Set at load stage 9. Until then music, purchase sync, cloud sync and the coin panel stay
	     * inactive.
	     */
	    boolean allLoaded = false;
	    /**
	     * Stage counter advanced by every loadGameData call.
	     */
	    int loadTime = 0;
	    String scName = "highscore";
	    
		/**
		 * When the mode really changes, resets the screen timer and makes the fade color opaque
		 * white so Draw overlays the old screen while it fades. Calling with the current mode
		 * skips that reset but still copies GameMode into lastGameMode.
		 */
		public void switchGameMode(EGMODE newGameMode)
			{
				if (newGameMode != GameMode)
					{
						globalScreenTimer = 0;
	
						// All four channels go to 255. Update then lowers them together, so the
						// overlay dims and fades in the same step.
						defaultSceneColorFadeOut.A = defaultSceneColorFadeOut.B = defaultSceneColorFadeOut.G = defaultSceneColorFadeOut.R = 255;
					}
	
				switch (GameMode)
					{
					case GMODE_GAME:
						if (newGameMode == EGMODE.GMODE_MENU)
							{
								// Going from the game back to the menu restarts the track that
								// LoadContent first plays, with the same arguments.
								loadMusic("0", 0.6f);
								playMusic();
							}
	
						break;
					case GMODE_MENU:
						break;
					case GMODE_SHOP:
						break;
					case GMODE_SPLASHSCREEN:
						break;
					case GMODE_ENDSCREEN:
						break;
					default:
						break;
					}
	
				switch (newGameMode)
					{
					case GMODE_GAME:
							// The world from config is loaded before reset so the loop restarts on
							// the right level. A preloaded ad gives rectViewisLoaded a chance to
							// become true before showFullScreenAd checks it.
							gameLoop.loadWorld(world);
							gameLoop.reset();
							resetUpdateTimer();
							loadFullScreenAd();
						break;
					case GMODE_MENU:
						break;
					case GMODE_SHOP:
							shopScreen.init();
						break;
					case GMODE_SPLASHSCREEN:
						break;
					case GMODE_ENDSCREEN:
						break;
					default:
						break;
					}
	
				// lastGameMode must be captured before GameMode is overwritten, or Draw would fade
				// out the new screen instead of the old one.
				lastGameMode = GameMode;
				GameMode = newGameMode;
			}

		/**
		 * Opaque white at start; an alpha of 0 means Draw adds no fading overlay.
		 */
		Color defaultSceneColorFadeOut = new Color(Color.White);
		
		/**
		 * On regaining focus it hides the navigation bar again: immersive sticky mode on API 19
		 * and up, hideBar on API 11 to 18. Music resumes only once loading is done. On losing
		 * focus it stops music and pauses a round that is running, not over, and not in the
		 * first-start control choice.
		 */
		@Override
		public void onWindowFocusChanged(boolean hasFocus)
			{
				super.onWindowFocusChanged(hasFocus);
				if (hasFocus)
					{
						if (android.os.Build.VERSION.SDK_INT >= 19)
							{
								glSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

							}
						else if (android.os.Build.VERSION.SDK_INT >= 11) hideBar();
						
						if (allLoaded)
							playMusic();
					}
				else
					{
						if (allLoaded)
							{
								stopMusic();
	
								if (!gameLoop.gameOver && gameLoop.isStarted && !fistStart)
									gameLoop.pause = true;
							}
	
					}
			}

		/**
		 * Seconds since the last mode change. Update stops adding to it once it reaches 10.
		 */
		public float globalScreenTimer = 0;
				
		/**
		 * Null until the billing connection in onCreate succeeds, and null again after a
		 * disconnect. Update and checkPurchases test it before use.
		 */
		IInAppBillingService mBillingService = null;
		ServiceConnection mServiceConn = null;

		/**
		 * The list order here matches panel item indexes 0 to 4 in Update, and the rows in
		 * showPurchaseCoins and createLanguageTexts.
		 */
		String coins1000_SKU  = "id_1000coins";
		String coins3000_SKU  = "id_3000coins";
		String coins6000_SKU  = "id_6000coins";
		String coins10000_SKU = "id_10000coins";
		String coins50000_SKU ="id_50000coins";
	
	/**
	 * Empty until getSkuDetails answers. The panel renders whatever text is present.
	 */
	String coins1000_Cost = "";
	String coins3000_Cost = "";
	String coins6000_Cost = "";
	String coins10000_Cost= "";
	String coins50000_Cost= "";

	/**
	 * Defaults shown when the store query fails or has not answered yet.
	 */
	String coins1000_Title  = "Get 1000 Coins";
	String coins3000_Title  = "Get 3000 Coins";
	String coins6000_Title  = "Get 6000 Coins";
	String coins10000_Title = "Get 10000 Coins";
	String coins50000_Title ="Get 50000 Coins";
	
	/**
	 * Number of consumed purchases per pack. saveInAppPurchases persists them, and
	 * restorePurchases converts them back into coins.
	 */
	int coins1000_Counter = 0;
	int coins3000_Counter = 0;
	int coins6000_Counter = 0;
	int coins10000_Counter = 0;
	int coins50000_Counter = 0; 
	
	/**
	 * Once true, Update no longer loads cloud state. It is persisted in the config file, so a
	 * completed restore is not repeated on later launches.
	 */
	boolean coinsRestored = false;
	
		/**
		 * The market branch runs first so links and flags exist before anything reads them.
		 * Resolution, frame time, listener and layout are set before super.onCreate; config and
		 * local purchase counters are read right after it.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState)
			{
			
				switch(market)
				{
				case EMARKET_AMAZON:
					MoreGamesLink = "amzn://apps/android?p=" + getPackageName()+"&showAll=1";
				    MarketLink = "amzn://apps/android?p=" + getPackageName();
					platform = "amazon";
					break;
				case EMARKET_ANDROID:
					MoreGamesLink = "market://search?q=pub:SampleStudio";
					MarketLink = "market://details?id=" + getPackageName();
					platform = "android";
					// Only this branch turns on the rate dialog and billing; noBilling defaults to
					// true.
					setRateDialog = true;
					noBilling = false;
					break;
				case EMARKET_SAMSUNGAPP:
					MoreGamesLink = "samsungapps://SellerDetail/XXXXXXXXXX";
					MarketLink = "samsungapps://ProductDetail/" + getPackageName();
					platform = "samsung";
					break;
				case EMARKET_APIT:
					break;
				case EMARKET_JAPANTAIWAN:
					break;
				case EMARKET_MOBIREACH:
					break;
				case EMARKET_TSTORE:
					break;
				default:
					break;
				
				}
				
				
				screenSize = new Rectangle(0, 0, 1536, 2048);
				// 1/45 s is about 0.0222 s.
				minTime = 1/45.0F;
				setNativeResolution(screenSize.Width, screenSize.Height);

				setGameListener(this);
	 
				setContentView(R.layout.main);
	
				super.onCreate(savedInstanceState);
	
				loadConfig();
				// Passing null makes loadInAppPurchases read the local counters file instead of
				// cloud bytes.
				loadInAppPurchases(null); 
				
				AdRequest.Builder adb = new AdRequest.Builder();
				
				adRequest = adb.build();
				
				dataIsInZip = false;
	
				

					{
						// Snaps the scale down to 8, 4 or 2, raises values below 1 to 1, and
						// leaves values in [1,2) as they are. For example, 3.2 becomes 2, so
						// textureScaleFactor is 0.5; 1.5 stays, giving about 0.667; 0.75 becomes
						// 1, giving 1.
						float sc = scalefactor;
	
						if (sc >= 8)
							sc = 8;
						else if (sc >= 4)
							sc = 4;
						else if (sc >= 2)
							sc = 2;
						else if (sc < 1)
							sc = 1;
	
						textureScaleFactor = 1f / sc;
					}
	
				initAccelerometer();
				initWakeLock();
				
				if(!noBilling)
				{

			 // When the service binds, it asks for details of the five SKUs with billing API
			 // version 3 and type inapp. A response code of 0 means success, and each JSON entry
			 // then overwrites the matching title and price. Any exception is swallowed, which
			 // leaves the defaults in place.
			 mServiceConn = new ServiceConnection()
				{
					@Override
					public void onServiceDisconnected(ComponentName name)
						{
							mBillingService = null;
	
						}
	
					@Override
					public void onServiceConnected(ComponentName name,IBinder service)
						{
							mBillingService = IInAppBillingService.Stub.asInterface(service);
							try
								{
									ArrayList<String> skuList = new ArrayList<String>();
									skuList.add(coins1000_SKU);
									skuList.add(coins3000_SKU);
									skuList.add(coins6000_SKU);
									skuList.add(coins10000_SKU);
									skuList.add(coins50000_SKU);
	
									Bundle querySkus = new Bundle();
									querySkus.putStringArrayList("ITEM_ID_LIST",skuList);
									Bundle skuDetails = mBillingService.getSkuDetails(3,getPackageName(), "inapp",querySkus);
									int response = skuDetails.getInt("RESPONSE_CODE");
	
									if (response == 0)
										{
											ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
	
											for (String thisResponse : responseList)
												{
													JSONObject object = new JSONObject(thisResponse);
													String sku = object.getString("productId");
													String price = object.getString("price");
													String title = object.getString("title");
													// Removes the parenthesised game name that the store
													// appends to each product title, so the panel shows
													// only the pack name.
													title = title.replace("(Perry Pig - Jump)", "");
	
													if (sku.equals(coins1000_SKU))
														{
															coins1000_Title = title;
															coins1000_Cost = price;
													
														}
													else if (sku.equals(coins3000_SKU))
														{
															coins3000_Title = title;
															coins3000_Cost = price;
												
														}
													else if (sku.equals(coins6000_SKU))
														{
															coins6000_Title = title;
															coins6000_Cost = price;
													
														}
													else if (sku.equals(coins10000_SKU))
														{
															coins10000_Title = title;
															coins10000_Cost = price;
													
														}
													else if (sku.equals(coins50000_SKU))
														{
															coins50000_Title = title;
															coins50000_Cost = price;
														}
	
												}
	
										}
	
								}
							catch (Exception e)
								{
	
								}
	
						}
				};

				// The intent is made explicit with setPackage. BIND_AUTO_CREATE starts the service
				// if it is not running.
				bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),mServiceConn, Context.BIND_AUTO_CREATE);
				}
	
				// Both clients are created only when Play services report SUCCESS. Otherwise they
				// stay null, and every later use checks for null.
				int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	
				if (result == ConnectionResult.SUCCESS)
					{

					
								// Each builder receives this activity as both the connection and
								// failure listener, so onConnected and onConnectionFailed fire for
								// either client.
								mGamesClient = new GamesClient.Builder(this, this, this)
								.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
							    .setScopes("https://www.googleapis.com/auth/games",
							                        "https://www.googleapis.com/auth/appstate")
								.create();
							
								mAppStateClient = new AppStateClient.Builder(this, this, this)
							    .setScopes(
							              "https://www.googleapis.com/auth/appstate",
							              "https://www.googleapis.com/auth/games")
							        .create();

					}
				// Only a starting value; onConnected, onDisconnected, onConnectionFailed and
				// onSignOutComplete keep it current afterwards.
				if(mGamesClient!=null)
					signedIn = mGamesClient.isConnected();

				// The first-start check runs only when WiFi or mobile data is connected; a null
				// NetworkInfo counts as not connected.
				try
					{
						// wenn ok hat die app internetzugriff
						ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

						boolean wifiConnected = (wifi == null ? false: wifi.isConnected());
						boolean mobileConnected = (mobile == null ? false: mobile.isConnected());

						if (wifiConnected || mobileConnected)
							{
								// Stays 0 when the "firstStart" file is missing or unreadable, so
								// a first launch is detected. The branch then writes the byte 1,
								// which marks later launches as not first.
								int i = 0;

								try
									{
										FileInputStream fis = openFileInput("firstStart");
										i = fis.read();
										fis.close();
									}
								catch (Exception e)
									{}

								if (i != 1)
									{
										// Read at load stage 9, where it triggers sign-in
										// automatically.
										firstAppStart = true;

										
										
										FileOutputStream fos = openFileOutput("firstStart", Context.MODE_PRIVATE);
										fos.write(1);
										fos.close();
										
										 
										// Fire-and-forget GET on its own thread so the network
										// call does not block onCreate. The response and any
										// failure are ignored. this.getClass() is the anonymous
										// Runnable, whose package is the app's package.
										new Thread( new Runnable() 
											{
												public void run()
													{
														try 
														{
															String pack =  this.getClass().getPackage().getName();
															String url = "http://www.samplestudio.example/client/news.php?platform="+platform+"&game=" + pack +"&language="+language+"&clientNewsId=0";
															HttpClient httpclient = new DefaultHttpClient();
															HttpGet httpget = new HttpGet(url);

															httpclient.execute(httpget);
														}
														catch (Exception e) { }	
														
													}
											}
										).start();
										
										
										
									}
							}
					}
				catch (Exception e) { }	
			}
		
		
		/**
		 * Asks billing API version 3 for a purchase intent and, on response code 0, launches it
		 * with request code 1001. onActivityResult does not handle that code. The purchase is
		 * credited later by checkPurchases, because Update clears PurchasesSynced before calling
		 * this and onResume clears it again.
		 */
		public void buyItem(String SKU)
		{
			
			try 
			{
				Bundle buyIntentBundle = mBillingService.getBuyIntent(3, getPackageName(),SKU, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
				int response = buyIntentBundle.getInt("RESPONSE_CODE");
				if(response==0)
				{
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					this.startIntentSenderForResult(pendingIntent.getIntentSender(),1001, new Intent(),
				   Integer.valueOf(0), Integer.valueOf(0),Integer.valueOf(0));
				}
			} 
			catch (Exception e) 	{
			}
		}
		
		/**
		 * Runs on the UI thread. Setting userSignIn lets onConnectionFailed start the resolution
		 * dialog; a client that is already connected is reconnected instead of connected.
		 */
		public void signIn()
		{
			runOnUiThread(new Runnable()
			{
				  public void run()
					{
					  
					  if(mGamesClient!=null)
						{
						  	userSignIn = true;
							if(mGamesClient.isConnected())
									mGamesClient.reconnect();
							else
									mGamesClient.connect();
						}
					}
			});
		}
		/**
		 * Writes the five counters as attributes of a "start" root into the file "svtmp". The
		 * writer is kept so saveGameDataToCloud can upload the same text.
		 */
		public void saveInAppPurchases()
			{
			
				AppPurchasesWriter = MiscHelper.startDoc("svtmp", "start");
				MiscHelper.writeAttribute(AppPurchasesWriter, "coins1000_Counter", Integer.toString(coins1000_Counter));
				MiscHelper.writeAttribute(AppPurchasesWriter, "coins3000_Counter", Integer.toString(coins3000_Counter));
				MiscHelper.writeAttribute(AppPurchasesWriter, "coins6000_Counter", Integer.toString(coins6000_Counter));
				MiscHelper.writeAttribute(AppPurchasesWriter, "coins10000_Counter", Integer.toString(coins10000_Counter));
				MiscHelper.writeAttribute(AppPurchasesWriter, "coins50000_Counter", Integer.toString(coins50000_Counter));
				
				MiscHelper.endDoc(AppPurchasesWriter, "svtmp", "start");
			}
		

		
		
		/**
		 * Uploads the counters document under state key 0, but only while the app state client is
		 * connected. On a conflict it resolves with the local bytes, so the device's counters win.
		 */
		public void saveGameDataToCloud()
		{
		
			if(mAppStateClient!=null && mAppStateClient.isConnected())
			{
				// build the callback
				OnStateLoadedListener onstateListener = new OnStateLoadedListener()
				{
				    @Override
				    // the data is loaded or updated
				    public void onStateLoaded(int statusCode, int stateKey, byte[] localData) { }
				 
				    @Override
				    // A conflict occurs
				    public void onStateConflict(int stateKey, String resolvedVersion,
				              byte[] localData, byte[] serverData)
				    {
				    	mAppStateClient.resolveState(new OnStateLoadedListener()
						{

				    			@Override
							public void onStateConflict(int stateKey,
									String resolvedVersion, byte[] localData,
									byte[] serverData) {
				    				 
							}
				    		 
				    		 
				    		@Override
							public void onStateLoaded(int statusCode, int stateKey,
									byte[] localData) {
						
							}
						},stateKey, resolvedVersion, localData);
				    }
				};
				
				// Both callers run saveInAppPurchases right before this, so AppPurchasesWriter
				// holds the current counters.
				mAppStateClient.updateStateImmediate(onstateListener,inAppPurchaseStateKey,AppPurchasesWriter.writer.toString().getBytes());	
			}
			
		}
	
		/**
		 * Adds each pack's value once per stored purchase. For example, counters 2, 0, 1, 0, 0 add
		 * 2×1000 + 6000 = 8000 coins. It then turns off ads, marks the restore done and persists
		 * the shop, config and counters.
		 */
		void restorePurchases()
		{
			int i;
			for(i=0;i<coins1000_Counter;i++)
				shopScreen.coins+=1000;
			
			for(i=0;i<coins3000_Counter;i++)
				shopScreen.coins+=3000;
			
			for(i=0;i<coins6000_Counter;i++)
				shopScreen.coins+=6000;
			
			for(i=0;i<coins10000_Counter;i++)
				shopScreen.coins+=10000;
			
			for(i=0;i<coins50000_Counter;i++)
				shopScreen.coins+=50000;
			
			// A toast has to be shown from the UI thread, hence runOnUiThread.
			runOnUiThread(new Runnable() { 
				  public void run() 
					{
					  Toast.makeText(MainActivity.this, "AppPurchase Restored", Toast.LENGTH_LONG).show(); 
					}
			}); 
			
			
			allreadyCoinsPurchased = true;
			
			shopScreen.saveSaveState();
			coinsRestored = true;
			saveConfig();
			saveInAppPurchases();
		}
	
		/**
		 * Connects the app state client if needed and polls every 100 ms until it stops
		 * connecting, which blocks the calling thread meanwhile. It then loads state key 0.
		 * Non-empty cloud data replaces the local counters and queues a restore. Missing or empty
		 * data marks the restore done and queues an upload of the local counters.
		 */
		public void loadGameDataFromCloud()
		{
				if (mAppStateClient != null)
					{
						if (!mAppStateClient.isConnected())
							{
								mAppStateClient.connect();

								while (mAppStateClient.isConnecting())
									{
									

										try
											{
												
												Thread.sleep(100);
											}
										catch (InterruptedException e)
											{
												e.printStackTrace();
											}
									}

								
							}

						OnStateLoadedListener onstateLoadedListener = new OnStateLoadedListener()
						{
							@SuppressWarnings("deprecation")
							public void onStateLoaded(int statusCode,int stateKey,byte[] localData)
								{	

								if (stateKey == inAppPurchaseStateKey)
										{
											boolean oldSave = false;
											if (localData != null)
												{
													if (localData.length > 0)
														{
															// Overwrites the local counters with the cloud
															// values. Any non-zero counter sets
															// brestorePurchases, which Update turns into coins
															// on a later frame.
															loadInAppPurchases(localData);
															//neue bezahlte bonis ?!
															if(coins1000_Counter>0||coins3000_Counter>0||coins6000_Counter>0||coins10000_Counter >0||coins50000_Counter>0)
																{
																	brestorePurchases = true;
																}
															oldSave = true;
														}
												}

											// Covers both null and zero-length data. There is
											// nothing to restore, so the flags let Update push the
											// local counters to the cloud.
											if (!oldSave)
												{
													coinsRestored = true;
													saveConfig();
													saveToCloud=true;
												}

										}

								}

							// Unlike saveGameDataToCloud, this conflict is resolved with the
							// server bytes, so the cloud copy wins when loading.
							public void onStateConflict(int stateKey,String resolvedVersion,byte[] localData,byte[] serverData)
								{
										mAppStateClient.resolveState(new OnStateLoadedListener()
										{

											public void onStateConflict(int stateKey,String resolvedVersion,
														byte[] localData,byte[] serverData)
													{

													}

											public void onStateLoaded(int statusCode,int stateKey,byte[] localData)
												{
													if (stateKey == inAppPurchaseStateKey)
														{
															boolean oldSave = false;
															if (localData != null)
																{
																	if (localData.length > 0)
																		{
																			loadInAppPurchases(localData);
																			if(coins1000_Counter>0||coins3000_Counter>0||coins6000_Counter>0||coins10000_Counter >0||coins50000_Counter>0)
																			{
																				brestorePurchases = true;
																				
																			}
																			oldSave = true;
																		}
																}

															if (!oldSave)
																{
																	coinsRestored = true;
																	saveConfig();
																	saveToCloud=true;
																}

														}
												}
										}, stateKey, resolvedVersion, serverData);
								}
						};

						mAppStateClient.loadState(onstateLoadedListener,inAppPurchaseStateKey);
					}		 
		}
		
		/**
		 * A null argument reads the local "svtmp" file; otherwise the bytes are parsed as XML
		 * text. If no document opens, the counters keep their current values.
		 */
		public void loadInAppPurchases(byte[] data)
		{
			xmlDoc doc;
			
			if(data!=null)
			{
				StringReader rd = new StringReader (new String(data));
				doc = MiscHelper.openDoc(rd);
			}
			else
			  doc = MiscHelper.openDoc("svtmp");
		
			
			if(doc!=null)
			{
				Element root =  MiscHelper.loadDoc(doc);
				coins1000_Counter = MiscHelper.parseIntegerOfElementAttribute(root, "coins1000_Counter");
				coins3000_Counter = MiscHelper.parseIntegerOfElementAttribute(root, "coins3000_Counter");
				coins6000_Counter = MiscHelper.parseIntegerOfElementAttribute(root, "coins6000_Counter");
				coins10000_Counter = MiscHelper.parseIntegerOfElementAttribute(root, "coins10000_Counter");
				coins50000_Counter = MiscHelper.parseIntegerOfElementAttribute(root, "coins50000_Counter");
				 
				
				MiscHelper.closeOpenDoc(doc);
			}

		}
		
		 // indicates user is currently signing in
	    boolean userSignIn = false;	    
	    
		/**
		 * Defaults to true; only the Android market branch of onCreate clears it, and that enables
		 * the billing bind.
		 */
		boolean noBilling = true;
		/**
		 * Set by showFullScreenAd and cleared at the end of every Update. It skips the close check
		 * on the frame the ad appears, so a touch on that frame cannot close the ad.
		 */
		boolean fullscreenSwitched = false;
		boolean firstAppStart = false;
		
		/**
		 * RC_UNUSED is the request code for the leaderboard activity. RC_RESOLVE is the code for
		 * sign-in resolution, which onActivityResult handles.
		 */
		static final int RC_UNUSED = 5001;
	    static final int RC_RESOLVE = 9001;
	    
		GamesClient mGamesClient = null;
		AppStateClient mAppStateClient = null;

	    /**
	     * The cloud state slot that holds the purchase counters; every load, save and conflict
	     * check uses it.
	     */
	    int inAppPurchaseStateKey = 0;
		
		
	    /**
	     * Set by the cloud load callbacks and consumed by Update on the next frame after loading
	     * is done.
	     */
	    boolean brestorePurchases = false; 

		
		/**
		 * The games client connects whenever the activity becomes visible and disconnects in
		 * onStop. The app state client is connected later, from onConnected.
		 */
		@Override 
		public void onStart()
			{
				super.onStart();
				if(mGamesClient!=null)
					mGamesClient.connect();
			}

		@Override
		public void onStop()
			{
				super.onStop();
				if(mGamesClient!=null)
					mGamesClient.disconnect();
				if(mAppStateClient!=null)
					mAppStateClient.disconnect();
			
			}

		@Override
		protected void onPause()
			{
				super.onPause();
		
			}

		/**
		 * Forces one more owned-purchase check on the next loaded frame, for example after
		 * returning from the store's purchase screen.
		 */
		@Override
		protected void onResume()
			{
				super.onResume();
				PurchasesSynced = false;
			}

		/**
		 * coinsInt is the coin count currently displayed. updateCouins moves it toward
		 * shopScreen.coins.
		 */
		float coinsTimer = 0;
		int coinsInt = 0;
		int fps = 0;

		/**
		 * fpsz collects seconds and fpsi counts frames; once fpsz passes 1, fps takes the frame
		 * count of that second.
		 */
		Vector2 fpspos = new Vector2(300,100);
		float fpsz = 0;
		int fpsi = 0;
		
		
		/**
		 * While true, the coin purchase panel is drawn over the current screen and Update gives it
		 * all input.
		 */
		boolean bshowPurchaseCoins = false ;
		/**
		 * True after any consumed or restored coin purchase. loadFullScreenAd then creates no ads,
		 * and the value persists in the config file.
		 */
		boolean allreadyCoinsPurchased = false;
		
		/**
		 * PurchasesSynced gates checkPurchases. syncAppState makes the cloud load run once per
		 * activity instance. saveToCloud queues an upload.
		 */
		boolean PurchasesSynced = false;
		boolean syncAppState = false; 
		boolean saveToCloud = false;
		
		/**
		 * Shows the dialog unless the file "buyDialog" holds the byte 1. Both buttons write that
		 * byte, so closing the dialog without pressing a button brings it back on a later launch.
		 */
		void initRateDialog()
			{
				int i = 0;

				try
					{
						FileInputStream fis = openFileInput("buyDialog");
						i = fis.read();
						fis.close();
					}
				catch (Exception e)
					{}

				if (i != 1)
					runOnUiThread(new Runnable()
					{
						public void run()
							{
								createRateDialog();
								showRateDialog();
							}
					});
			}

		public void showRateDialog()
			{
				if(RateDialog!= null)
					RateDialog.show();
			}

		/**
		 * Strings are German when the locale's ISO 639-2 language is "deu" and English otherwise.
		 * The rate button opens MarketLink.
		 */
		public void createRateDialog()
			{
				String iso3Language = locale.getISO3Language();
				
				if (iso3Language.equals("deu"))
				{
					rateDialogMessage = "Wenn du das Spiel magst, bitte unterst\u00fctze uns mit einer Bewertung!";
					rateDialogRate = "zur Bewertung";
					rateDialogNo = "Nein Danke";
				}
				else
				{
					rateDialogMessage = "If you like this game, please support us and rate this game!";
					rateDialogRate = "Rate";
					rateDialogNo = "No Thanks";
					
				}
				
				
				RateDialog = new AlertDialog.Builder(this);

				RateDialog.setMessage(rateDialogMessage);
				RateDialog.setPositiveButton(rateDialogRate, new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
						{
							try
								{
									FileOutputStream fos = openFileOutput("buyDialog", Context.MODE_PRIVATE);
									fos.write(1);
									fos.close();

									// For the Samsung store, the link goes in a data-only intent
									// with task flags, and not in a plain VIEW intent.
									if(market == EMARKET.EMARKET_SAMSUNGAPP)
									{
									    Intent viewIntent = new Intent();
									    viewIntent.setData(Uri.parse(MarketLink));

									        // FLAG_INCLUDE_STOPPED_PACKAGES exists only from API
									        // 12, so older versions get just the task flags.
									        if (android.os.Build.VERSION.SDK_INT >= 12) 
									        {
									            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
									                    | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
									        } else {
									            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									        }

									        startActivity(viewIntent);
									}
									else
									{
										Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(MarketLink));
										startActivity(viewIntent);	
									}

								}
							catch (Exception e) {}

						}
				});

				RateDialog.setNegativeButton(rateDialogNo, new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int id)
						{
						try
							{
								FileOutputStream fos = openFileOutput("buyDialog", Context.MODE_PRIVATE);
								fos.write(1);
								fos.close();
							}
						catch (Exception e){}
						}
				});
			}
		
		
		/**
		 * Called by Update on the frame the fade-out alpha reaches zero; no mode acts on it.
		 */
		public void onPreviouseScreenDisappeared()
			{
				 
				switch (lastGameMode)
					{
					case GMODE_GAME:
						break;
					case GMODE_MENU:	
						break;
					case GMODE_SHOP:
						break;
					case GMODE_SPLASHSCREEN:
						
						break;
					case GMODE_ENDSCREEN:
						
						break;
					default:
						break;
					}
			}
		
		/**
		 * Given a minimum replay time of 0.894 s at load stage 4.
		 */
		CTimedSound coinsAddSnd;
		
		/**
		 * Counts the displayed coins up toward shopScreen.coins every 0.04 s, with a step sized to
		 * the remaining gap. From 0 to 12500 it shows 10000, 11000, 12000, then 100 steps up to
		 * 12400, 10 steps up to 12490, then single steps to 12500. If the target drops below the
		 * shown value, the else branch snaps the display down at once.
		 */
		public void updateCouins(float time)
			{
				
				if(coinsInt < shopScreen.coins)
				{
					coinsAddSnd.play();
					coinsAddSnd.update(time);
					
					coinsTimer -=time;
					if(coinsTimer<=0)
						{
						
							if(coinsInt < shopScreen.coins - 10000)
								coinsInt+= 10000;
							else if(coinsInt < shopScreen.coins - 1000)
								coinsInt+= 1000;
							else if(coinsInt < shopScreen.coins - 100)
								coinsInt+= 100;
							else if(coinsInt < shopScreen.coins - 10)
								coinsInt+= 10;
							else
								coinsInt++;
								
								shopScreen.textCredits.text = Integer.toString(coinsInt);
								menuScreen.textCredits.text = Integer.toString(coinsInt);
							
								coinsTimer = 0.04f;
						}
				}
				else
				{
					coinsInt = shopScreen.coins;
					shopScreen.textCredits.text = Integer.toString(coinsInt);
					menuScreen.textCredits.text = Integer.toString(coinsInt);
				}
					
			}
		
		/**
		 * Renders prices and titles in black 54 px text. Each price is centered in the column of
		 * the first buy button: X = button0.X + half the credits button width − half the price
		 * width.
		 */
		void showPurchaseCoins()
		{
	
			Paint nPaint = new Paint();
			nPaint.setARGB(255, 0, 0, 0);		

		Typeface	tf = Typeface.createFromAsset(getAssets(),"fonts/RobotoCondensed-Bold.ttf");
			nPaint.setTypeface(tf);
			nPaint.setTextSize(54);
			nPaint.setAntiAlias(true);
			
			shopScreen.shopCoinsPanelItemPrice[0].createTextureFromString(coins1000_Cost, nPaint);
			shopScreen.shopCoinsPanelItemPrice[1].createTextureFromString(coins3000_Cost, nPaint);
			shopScreen.shopCoinsPanelItemPrice[2].createTextureFromString(coins6000_Cost, nPaint);
			shopScreen.shopCoinsPanelItemPrice[3].createTextureFromString(coins10000_Cost, nPaint);
			shopScreen.shopCoinsPanelItemPrice[4].createTextureFromString(coins50000_Cost, nPaint);
			
				shopScreen.shopCoinsPanelPriceText[0].X = shopScreen.shopCoinsPanelBuyButton[0].X + shopScreen.buttonShopItemCredits.halfWidth - 	shopScreen.shopCoinsPanelItemPrice[0].halfWidth;
				shopScreen.shopCoinsPanelPriceText[1].X = shopScreen.shopCoinsPanelBuyButton[0].X + shopScreen.buttonShopItemCredits.halfWidth - 	shopScreen.shopCoinsPanelItemPrice[1].halfWidth;
				shopScreen.shopCoinsPanelPriceText[2].X = shopScreen.shopCoinsPanelBuyButton[0].X + shopScreen.buttonShopItemCredits.halfWidth - 	shopScreen.shopCoinsPanelItemPrice[2].halfWidth;
				shopScreen.shopCoinsPanelPriceText[3].X = shopScreen.shopCoinsPanelBuyButton[0].X + shopScreen.buttonShopItemCredits.halfWidth - 	shopScreen.shopCoinsPanelItemPrice[3].halfWidth;
				shopScreen.shopCoinsPanelPriceText[4].X = shopScreen.shopCoinsPanelBuyButton[0].X + shopScreen.buttonShopItemCredits.halfWidth - 	shopScreen.shopCoinsPanelItemPrice[4].halfWidth;
			
				shopScreen.shopCoinsPanelItemText[0].createTextureFromString(coins1000_Title, nPaint);
			shopScreen.shopCoinsPanelItemText[1].createTextureFromString(coins3000_Title, nPaint);
			shopScreen.shopCoinsPanelItemText[2].createTextureFromString(coins6000_Title, nPaint);
			shopScreen.shopCoinsPanelItemText[3].createTextureFromString(coins10000_Title, nPaint);
			shopScreen.shopCoinsPanelItemText[4].createTextureFromString(coins50000_Title, nPaint);
		
			bshowPurchaseCoins = true;
		}
		/**
		 * Runs on a background thread started by Update. Each owned coin SKU is consumed, and only
		 * a successful consume (code 0) adds coins, increments its counter and turns off ads. A
		 * consumed item should drop out of the owned list, so each purchase is credited once. If
		 * anything was credited, config, shop, local counters and cloud state are all saved;
		 * exceptions end the check.
		 */
		void checkPurchases()
		{
			IInAppBillingService mBillingService= this.mBillingService;
			try
			 {
				if(mBillingService!=null)
				{
					boolean pleaseSave = false;
	
					Bundle ownedItems = null;
					ownedItems = this.mBillingService.getPurchases(3,getPackageName(), "inapp", null);
					int response = ownedItems.getInt("RESPONSE_CODE");
	
					if (response == 0)
						{
							ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
							ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	
							// The data and SKU lists are parallel: index i in one describes the
							// same purchase as index i in the other.
							for (int i = 0; i < purchaseDataList.size(); ++i)
								{
									String purchaseData = purchaseDataList.get(i);
									String sku = ownedSkus.get(i);
	
									JSONObject jo = new JSONObject(purchaseData);
									int response2 = 0;
	
									if (sku.compareTo(coins1000_SKU) == 0)
										{										
											String token = jo.getString("purchaseToken");
											
											response2 = this.mBillingService.consumePurchase(3,getPackageName(), token);

											if(response2 == 0)
											{
												coins1000_Counter++;
												allreadyCoinsPurchased = true;
												shopScreen.coins +=1000;
												pleaseSave = true;
											}
											
										}
									else if (sku.compareTo(coins3000_SKU) == 0)
										{
											String token = jo.getString("purchaseToken");
											
											response2 = this.mBillingService.consumePurchase(3,getPackageName(), token);

											if(response2 == 0)
											{
												coins3000_Counter++;
												allreadyCoinsPurchased = true;
												shopScreen.coins +=3000;
												pleaseSave = true;
											}
											
										}
									else if (sku.compareTo(coins6000_SKU) == 0)
										{
											String token = jo.getString("purchaseToken");
											
											response2 = this.mBillingService.consumePurchase(3,getPackageName(), token);

											if(response2 == 0)
											{
												coins6000_Counter++;
												allreadyCoinsPurchased = true;
												shopScreen.coins +=6000;
												pleaseSave = true;
											}
											
										}
									else if (sku.compareTo(coins10000_SKU) == 0)
									{
										String token = jo.getString("purchaseToken");
										
										response2 = this.mBillingService.consumePurchase(3,getPackageName(), token);

										if(response2 == 0)
										{
											coins10000_Counter++;
											allreadyCoinsPurchased = true;
											shopScreen.coins +=10000;
											pleaseSave = true;
										}
										
									}
									else if (sku.compareTo(coins50000_SKU) == 0)
									{
										String token = jo.getString("purchaseToken");
										
										response2 = this.mBillingService.consumePurchase(3,getPackageName(), token);

										if(response2 == 0)
										{
											coins50000_Counter++;
											allreadyCoinsPurchased = true;
											shopScreen.coins +=50000;
											pleaseSave = true;
										}
										
									}

								}
						
							if(pleaseSave)
								{
									saveConfig();
									shopScreen.saveSaveState();
									saveInAppPurchases();
									saveGameDataToCloud();
								}
	
						
						}
					}
			 
			 }
				catch(Exception ex)
				{
					ex.fillInStackTrace();
				}
		}
		
		/**
		 * Order per frame: FPS count, purchase check, cloud sync, restore, fade, coin panel input,
		 * then screen updates and the ad close check. While the coin panel is open, it returns
		 * early so no screen updates.
		 */
		@Override
		public void Update(float time)
			{	
			
			fpsz += time;
			fpsi ++;
			
			if(fpsz > 1)
				{
					fpsz = 0;
					fps = fpsi;
					fpsi = 0;
				}
			
			// Runs once after each reset of PurchasesSynced. The check uses its own thread so
			// billing calls do not stall the frame.
			if(mBillingService!=null && !PurchasesSynced && allLoaded)
				{
					PurchasesSynced = true;
					
					Thread tr = new Thread(new Runnable() 
					{
						
						public void run() 
						{
							checkPurchases();
						}
					}); 

					tr.start();
					
				}
			
			// Once the app state client is signed in, the first loaded frame loads the cloud
			// counters unless a restore already happened. Later frames upload whenever saveToCloud
			// is set.
			if(mAppStateSignedIn &&allLoaded)
			{
				if(!syncAppState && !coinsRestored)
				{
					syncAppState = true;
					loadGameDataFromCloud();
				}
				else if(saveToCloud)
				{
					saveToCloud=false;
					saveInAppPurchases();
					saveGameDataToCloud();
				}
			}
			
			if(brestorePurchases &&allLoaded)
			{
				brestorePurchases = false;
				restorePurchases();
			}
			
			  // The fade drops 700 alpha units per second, so a full 255 fades in about 0.36 s; at
			  // 60 fps that is about 11.7 per frame.
			  double fadetime = 700.0f * time;
	
			  if(globalScreenTimer < 10)
				  globalScreenTimer +=time;
			  
			  double alphaout = defaultSceneColorFadeOut.A;
			  if(alphaout>0)
				{

				  alphaout-=fadetime;
				  
					if(alphaout<=0)
						onPreviouseScreenDisappeared();
					
					// Alpha is clamped to 0..255 and copied to all channels. The first frame that
					// reaches 0 has just called onPreviouseScreenDisappeared.
					if (alphaout >= 255)
						defaultSceneColorFadeOut.A = defaultSceneColorFadeOut.B = defaultSceneColorFadeOut.G = defaultSceneColorFadeOut.R = 255;
					else if (alphaout <= 0)
						defaultSceneColorFadeOut.A = defaultSceneColorFadeOut.B = defaultSceneColorFadeOut.G = defaultSceneColorFadeOut.R = 0;
					else
						defaultSceneColorFadeOut.A = defaultSceneColorFadeOut.B = defaultSceneColorFadeOut.G = defaultSceneColorFadeOut.R = (int) alphaout;

				}
			  
			  
			if(allLoaded)
			{
				
				// Back only closes the panel and ends the frame, so screens do not also see that
				// Back press.
				if(isPressedBack() && bshowPurchaseCoins)
					{
						bshowPurchaseCoins = false;
						return;
					}
				
				if(bshowPurchaseCoins)
				{
					// A tap counts when a touch is released this frame, and its position comes
					// from the previous touch state.
					if(previouseToucheState.AnyTouch() && !currentToucheState.AnyTouch())
					{
						Vector2 pos = previouseToucheState.Position(0);
						if (shopScreen.shopCoinsPanelClose.Intersects(pos.X, pos.Y))	
						{
							bshowPurchaseCoins = false;
							return;
						}
							
						for (int i = 0; i < shopScreen.shopCoinsPanelItems; i++)
						{
						
							if (shopScreen.shopCoinsPanelItem[i].Intersects(pos.X,pos.Y))
								{
									bshowPurchaseCoins = false;
									
									// Clearing it makes the next frame look for the new purchase
									// while the store flow runs.
									PurchasesSynced = false;
									switch(i)
									{
									case 0:
										buyItem(coins1000_SKU);
										break;
									case 1:
										buyItem(coins3000_SKU);
										break;
									case 2:
										buyItem(coins6000_SKU);
										break;
									case 3:
										buyItem(coins10000_SKU);
										break;
									case 4:
										buyItem(coins50000_SKU);
										break;
									default:
										break;
									
									}
									
									return;
								}
						}
					}
					return;
				}
			}
						
			// A screen switched to in this frame starts updating in the next one, so it does not act on the same Back or tap.
			EGMODE frameMode = GameMode;
			switch (GameMode)
				{
				case GMODE_GAME:
					if(!showFullScreenadButton)
						gameLoop.update(time);
					break;
				case GMODE_MENU:
					break;
				case GMODE_SHOP:
					shopScreen.update(time);

					if(coinsInt != shopScreen.coins)
						updateCouins(time);
					
					break;
				case GMODE_SPLASHSCREEN:
					splashScreen.update(time);
					break;
					case GMODE_ENDSCREEN:
						endScreen.update(time);
						break;
				default:
					break;
				}
			
			// The menu is updated in this separate switch on frameMode, so a screen that changed
			// to the menu earlier in this frame does not update the menu yet.
			switch (frameMode)
				{
				case GMODE_MENU:
					if(!showFullScreenadButton)
						{
							menuScreen.update(time);
							
							if(coinsInt != shopScreen.coins)
								updateCouins(time);
						}
					break;
				case GMODE_GAME:				
					break;
				case GMODE_SHOP:
					break;
				case GMODE_SPLASHSCREEN:		
					break;
				case GMODE_ENDSCREEN:		
					break;	
				default:
					break;
				}
			
			// While the ad's close button is shown, hideAd runs each frame. A released touch or
			// Back closes the ad, except on the frame it appeared.
			if(!fullscreenSwitched && showFullScreenadButton)
				{	
					hideAd();	
				
					if(!currentToucheState.AnyTouch() && previouseToucheState.AnyTouch()  || isPressedBack())
					{
						closeFullScreenAd();
						showFullScreenadButton=false;
					}
				}
			
			fullscreenSwitched = false;
			}

		boolean isinSplash = true;
		
		/**
		 * Draws the current screen at full color, then the previous screen over it with the fading
		 * color while its alpha is above zero. The coin panel goes on top of that, and the ad
		 * close button in its own Begin/End pair last.
		 */
		@Override
		public void Draw()
			{

			switch (GameMode)
				{
				case GMODE_GAME:
					if(!showFullScreenadButton)
						gameLoop.draw(Color.White);
					break;
				case GMODE_SHOP:
					shopScreen.draw(Color.White);
					break;
				case GMODE_MENU:

					if(!showFullScreenadButton)
						menuScreen.draw(Color.White);

					break;
				case GMODE_SPLASHSCREEN:
					splashScreen.draw(Color.White);
					break;
				case GMODE_ENDSCREEN:
					endScreen.draw(Color.White);
					break;
				default:
					break;
				}

			if (defaultSceneColorFadeOut.A > 0)
				{
				
					// With the overlay color at alpha 255 at the moment of a switch, the old
					// screen first covers the new one and then fades away over it.
					switch (lastGameMode)
						{
						case GMODE_GAME:
							gameLoop.draw(defaultSceneColorFadeOut);
							break;
						case GMODE_MENU:

							if(!showFullScreenadButton)
								menuScreen.draw(defaultSceneColorFadeOut);
					
							break;
						case GMODE_SHOP:
							shopScreen.draw(defaultSceneColorFadeOut);
							break;
						case GMODE_SPLASHSCREEN:
							splashScreen.draw(defaultSceneColorFadeOut);
							break;
						case GMODE_ENDSCREEN:
							endScreen.draw(defaultSceneColorFadeOut);
							break;
						default:
							break;
						}
				}


			

			if(allLoaded)
				{
					if(bshowPurchaseCoins)
					{
						spriteBatch.Draw(shopScreen.shopCoinsPanel, shopScreen.shopCoinsPanelPos,Color.White);	
						for (int i = 0; i < shopScreen.shopCoinsPanelItems; i++)
							{
					
								spriteBatch.Draw(shopScreen.buttonShopItemCredits,shopScreen.shopCoinsPanelBuyButton[i],Color.White);
								spriteBatch.Draw(shopScreen.shopCoinsPanelItemText[i], shopScreen.shopCoinsPanelText[i] ,Color.White);
								spriteBatch.Draw(shopScreen.shopCoinsPanelItemPrice[i], shopScreen.shopCoinsPanelPriceText[i] ,Color.White);
							}
					}
				}
			
			if(showFullScreenadButton)
			{
			   spriteBatch.Begin();
		
					spriteBatch.Draw(fullScreenAdButtonTeture, fullScreenAdButtonPos, Color.White);
				
				spriteBatch.End();
			}
			}
		
		/**
		 * Opens FaceBookLink with a VIEW intent.
		 */
		public void showFaceBookSite()
			{
				Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(FaceBookLink));
				startActivity(viewIntent);
			}

		/**
		 * Uses the same Samsung intent rule as the rate dialog; other markets get a plain VIEW
		 * intent on MoreGamesLink.
		 */
		public void showMoreGames()
			{
			
				if(market == EMARKET.EMARKET_SAMSUNGAPP)
				{
				    // Samsung app intent
				    Intent viewIntent = new Intent();
				    viewIntent.setData(Uri.parse(MoreGamesLink));

				    if (android.os.Build.VERSION.SDK_INT >= 12) 
				    {
				        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				    } else {
				        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    }
				    startActivity(viewIntent);
				}
			else
			{
				Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(MoreGamesLink));
				startActivity(viewIntent);
			}
				
			}

	
		/**
		 * File name used by both loadConfig and saveConfig.
		 */
		String configFileName = "cgf.bin";

		/**
		 * A missing file keeps the field defaults. The world is clamped to 1..maxWorlds, so a
		 * stored 5 becomes 2.
		 */
		void loadConfig()
			{
				xmlDoc doc = MiscHelper.openDoc(configFileName);

				if (doc != null)				
					{				
						Element root = MiscHelper.loadDoc(doc);				
						allreadyCoinsPurchased =  MiscHelper.parseBooleanOfElementAttribute(root, "allreadyCoinsPurchased");
						coinsRestored = MiscHelper.parseBooleanOfElementAttribute(root, "coinsRestored");	
						tiltControl = MiscHelper.parseBooleanOfElementAttribute(root, "tiltControl");
						noMusic = MiscHelper.parseBooleanOfElementAttribute(root, "noMusic");
						noSound = MiscHelper.parseBooleanOfElementAttribute(root, "noSound");
						world = MiscHelper.parseIntegerOfElementAttribute(root,"world");
						fistStart = MiscHelper.parseBooleanOfElementAttribute(root, "fistStart");
						world = (int) MathHelper.Clamp(world, 1, maxWorlds);			
					}
			}

		/**
		 * Writes every field that loadConfig reads under a "config" root, so the two must keep the
		 * same attribute names.
		 */
		void saveConfig()
			{
				xmlDocWriter writer = MiscHelper.startDoc(configFileName,"config");				
				MiscHelper.writeAttribute(writer,"tiltControl", Boolean.toString(tiltControl));
				MiscHelper.writeAttribute(writer,"allreadyCoinsPurchased", Boolean.toString(allreadyCoinsPurchased));
				MiscHelper.writeAttribute(writer,"coinsRestored", Boolean.toString(coinsRestored));
				MiscHelper.writeAttribute(writer,"noMusic", Boolean.toString(noMusic));
				MiscHelper.writeAttribute(writer,"noSound", Boolean.toString(noSound));
				MiscHelper.writeAttribute(writer,"world", Integer.toString(world));
				MiscHelper.writeAttribute(writer,"fistStart", Boolean.toString(fistStart));
				MiscHelper.endDoc(writer,configFileName,"config");
			}	
		
		/**
		 * Defaults used until loadConfig finds a file.
		 */
		int world = 1;
		boolean tiltControl = true;
		int maxWorlds = 2;
		boolean fistStart = true;
	
		/**
		 * Loads only what the splash screen, end screen and player need, plus the score textures,
		 * then enters splash mode. The rest is loaded in stages by loadGameData.
		 */
		@Override
		public void LoadContent(ContentManager Content)
			{

				fullScreenAdButtonPos = new Vector2(1200, 20);
				fullScreenAdButtonTeture = Content.LoadTexture2D("gfx/AdExit");
			
			
				stdFont = new SpriteFont(this);

				stdFont.load(this, Content, "DejaVu Sans.font");
			
				loadMusic("0", 0.6f);
				playMusic();

				 splashScreen = new CSplashScreen (this);
				 splashScreen.LoadContent(Content);
				 
				 endScreen = new CEndScreen(this);
				 endScreen.LoadContent(Content);
				
				 switchGameMode(EGMODE.GMODE_SPLASHSCREEN);
				 
				 	player = new CPlayer(this);				
								
					player.load(Content);
										
				
					
					playerClothDraw = new CDrawComponents(this);
					
					Score1 = Content.LoadManagedTexture2D("gfx/score1");
					Score2 = Content.LoadManagedTexture2D("gfx/score2");
					Score10 = Content.LoadManagedTexture2D("gfx/score10");
					Score20 = Content.LoadManagedTexture2D("gfx/score20");
					Score40 = Content.LoadManagedTexture2D("gfx/score40");
					
				
			}
		
		public int lastScore = 0;
		public int highscore = 0;
		
		/**
		 * Renders localized strings into textures: white buy text, then blue power-up names, then
		 * black shop and tap-to-play text. It runs at load stage 1 and again each time
		 * newSufaceCreated fires. Centered text uses X = (1536 − width) / 2, so a 536-wide texture
		 * lands at 500.
		 */
		void createLanguageTexts()
			{
			

				Paint nPaint = new Paint();
				nPaint.setARGB(255, 255, 255, 255);		

				Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/RobotoCondensed-Bold.ttf");
				nPaint.setTypeface(tf);
				nPaint.setTextSize(54);
				nPaint.setAntiAlias(true);
				buyText.createTextureFromString(getString(R.string.buy), nPaint);
	
				nPaint.setTextSize(52);
				nPaint.setARGB(255, 25, 153, 204);		

				
				magnetText.createTextureFromString(getString(R.string.magnet), nPaint);
				doubleScoreText.createTextureFromString(getString(R.string.doublecoins), nPaint);
				flightText.createTextureFromString(getString(R.string.propeller), nPaint);
				superspeedText.createTextureFromString(getString(R.string.rocket), nPaint);
				shieldText.createTextureFromString(getString(R.string.shield), nPaint);
			
				nPaint.setARGB(255, 0, 0, 0);
				
				// The shop is created only at load stage 2, so on the stage 1 call the panel texts
				// are skipped; showPurchaseCoins renders them again.
				if(shopScreen != null)
				{
					shopScreen.shopCoinsPanelItemPrice[0].createTextureFromString(coins1000_Cost, nPaint);
					shopScreen.shopCoinsPanelItemPrice[1].createTextureFromString(coins3000_Cost, nPaint);
					shopScreen.shopCoinsPanelItemPrice[2].createTextureFromString(coins6000_Cost, nPaint);
					shopScreen.shopCoinsPanelItemPrice[3].createTextureFromString(coins10000_Cost, nPaint);
					shopScreen.shopCoinsPanelItemPrice[4].createTextureFromString(coins50000_Cost, nPaint);
				
					shopScreen.shopCoinsPanelItemText[0].createTextureFromString(coins1000_Title, nPaint);
					shopScreen.shopCoinsPanelItemText[1].createTextureFromString(coins3000_Title, nPaint);
					shopScreen.shopCoinsPanelItemText[2].createTextureFromString(coins6000_Title, nPaint);
					shopScreen.shopCoinsPanelItemText[3].createTextureFromString(coins10000_Title, nPaint);
					shopScreen.shopCoinsPanelItemText[4].createTextureFromString(coins50000_Title, nPaint);
				}
				
				nPaint.setTextSize(100);
				nPaint.setAntiAlias(true);
				tapToPlayString.createTextureFromString(getString(R.string.taptoplay), nPaint);
							tapToStartPos.X = (screenSize.Width- tapToPlayString.Width)/2;
				
				// A white copy of the tap-to-play text, placed 10 units left of the black one.
				tapToPlayString2 = new Texture2D(this);
				
				nPaint.setARGB(255, 255, 255, 255);
				nPaint.setTextSize(100);
				nPaint.setAntiAlias(true);
				tapToPlayString2.createTextureFromString(getString(R.string.taptoplay), nPaint);
							tapToStartPos2.X = tapToStartPos.X-10;
				
				
				firstStartTextPos = new Vector2(0,550);
				
				nPaint.setARGB(255, 255, 255, 255);
				nPaint.setTypeface(tf);
				nPaint.setTextSize(54);
				nPaint.setAntiAlias(true);

				firstStartText.createTextureFromString(getString(R.string.choosecontrol), nPaint);
				firstStartTextPos.X = (screenSize.Width- firstStartText.Width)/2;

				buttonControlBigTapText.createTextureFromString(getString(R.string.tap), nPaint);			
				buttonControlBigTapTextPos.X = buttonControlBigTapTextPos.X - buttonControlBigTapText.Width/2;
				
				buttonControlBigTiltText.createTextureFromString(getString(R.string.tilt), nPaint);
				buttonControlBigTiltTextPos.X = buttonControlBigTiltTextPos.X - buttonControlBigTiltText.Width/2;
			}
		@Override
		public void newSufaceCreated()
		{
			createLanguageTexts();
			
		}
		/**
		 * Does one stage per call. Stage 0 creates empty text textures; stage 1 renders them and
		 * builds the menu; stage 2 builds the shop; stage 3 builds the game loop; stage 4 sets up
		 * the coin display; stage 5 loads world 2; stages 6 to 8 do nothing. Stage 9 loads world 1
		 * and finishes loading. The stages must stay in this order: stage 1 needs the textures
		 * from stage 0, and stage 4 needs the shop from stage 2.
		 */
		public void loadGameData()
			{
				if (loadTime == 0)
					{
						buyText = new Texture2D(this);
						doubleScoreText = new Texture2D(this);
						flightText = new Texture2D(this);
						superspeedText = new Texture2D(this);
						shieldText = new Texture2D(this);
						magnetText = new Texture2D(this);
						
						tapToPlayString = new Texture2D(this);
						
						firstStartText = new Texture2D(this);
						buttonControlBigTapText = new Texture2D(this);
						buttonControlBigTiltText= new Texture2D(this);
						
					}
				else if (loadTime == 1)
					{
						createLanguageTexts();
						loadHighscore();
							
							menuScreen = new CMenuScreen(this);
						menuScreen.LoadContent(Content);
					}
				else if (loadTime == 2)
					{
						shopScreen = new CShopScreen(this);
						shopScreen.LoadContent(Content);
					}
				else if (loadTime == 3)
				{
					gameLoop = new CGameLoopScreen(this);
					gameLoop.LoadContent(Content);
				}
				else if (loadTime == 4)
					{
						coinsInt = shopScreen.coins;
						
						coinsAddSnd = new CTimedSound(new CSound(this,"snd/coinsAdd"));
						coinsAddSnd.minTime = 0.894f;
						
						menuScreen.textCredits.setText(Integer.toString(shopScreen.coins));
					}
				else if (loadTime == 5)
					{
						gameLoop.loadWorld(2);
					}
				else if (loadTime == 9)
					{
						gameLoop.loadWorld(1);
						allLoaded = true;

						// Sign-in starts automatically only on the first launch with a network
						// connection and available Play services.
						if (firstAppStart && mGamesClient != null)
							{
								signIn();
							}
						// Either shows the preloaded ad or, when there is none, goes straight to
						// the menu via handleSplashSwitch.
						showFullScreenAd();
					}

				
				loadTime++;
			}
	

	
		/**
		 * Reads the last score and highscore from the "highscore" file; if the file is missing,
		 * both stay as they are.
		 */
		public void loadHighscore()
		{	
		    xmlDoc doc =  MiscHelper.openDoc(scName);
							
			if(doc != null)
			{
				Element root =  MiscHelper.loadDoc(doc);
				lastScore =  MiscHelper.parseIntegerOfElementAttribute(root , "lastScore");
				highscore =  MiscHelper.parseIntegerOfElementAttribute(root , "highscore");
				
				MiscHelper.closeOpenDoc(doc);
			}
		
		}
	
		/**
		 * Saves the shop, submits the score, and updates both labels and the file. For example,
		 * with a highscore of 300 and a round of 250, lastScore becomes 250 and the highscore
		 * stays 300.
		 */
		public void saveHighscore()
		{		
		
			
			shopScreen.saveSaveState();
            sendHighscore(gameLoop.score);
			
			lastScore = gameLoop.score;
			
			if(gameLoop.score > highscore)
				highscore = gameLoop.score;
			
			menuScreen.textLastScore.setText(Integer.toString(lastScore));
			menuScreen.textHighScore.setText(Integer.toString(highscore));
		
			xmlDocWriter writer = MiscHelper.startDoc(scName, "highs");
			MiscHelper.writeAttribute(writer, "lastScore",Integer.toString(lastScore) );
			MiscHelper.writeAttribute(writer, "highscore",Integer.toString(highscore));
			MiscHelper.endDoc(writer, scName, "highs");
			
		}
		
        /**
         * When not signed in, it only starts sign-in, and the leaderboard opens on a later call
         * once signedIn is true.
         */
        public void showHighscore() {

            if (!signedIn)
                signIn();
            else
                runOnUiThread(new Runnable() {
                    public void run() {

                        if (mGamesClient != null && signedIn)
                             startActivityForResult(mGamesClient.getLeaderboardIntent (getString(R.string.leaderboard)), RC_UNUSED);
                    }
                });
        }

        @Override
		public void onSignOutComplete()
			{
				signedIn = false;
			}
        
		
		/**
		 * After a successful sign-in resolution, it connects the games client, or the app state
		 * client if the games client is already connected.
		 */
		@Override
		public void onActivityResult(int requestCode, int responseCode, Intent intent) 
		{
				
			super.onActivityResult(requestCode, responseCode, intent);

			if (requestCode == RC_RESOLVE && responseCode == RESULT_OK && mGamesClient != null)
			{
				if(!mGamesClient.isConnected())
					mGamesClient.connect();
				else 
				{
					if(mAppStateClient!=null && !mAppStateClient.isConnected())
					{
						mAppStateClient.connect();
					}
				}
			}
		}
		
	

		
		/**
		 * The resolution UI starts only for a sign-in the user asked for. userSignIn is then
		 * cleared, so later automatic connects fail without showing it.
		 */
		public void onConnectionFailed(ConnectionResult result)
			{
				signedIn = false;
				
				if(userSignIn)
				{	
					if (result.hasResolution())			
					{
						try 
						{		
							result.startResolutionForResult(this, RC_RESOLVE);					
						} 
						catch (IntentSender.SendIntentException e) {
							e.printStackTrace();
						}

					} 
					userSignIn = false;
					
				}
			}
		
        /**
         * Fires for both clients. On the first call the app state client connects. On its own
         * connect this runs again, finds it connected and sets mAppStateSignedIn, which enables
         * the cloud sync in Update.
         */
        @Override
		public void onConnected(Bundle connectionHint)
			{
				signedIn = true;
				if(mAppStateClient!=null)
				{
					userSignIn = true;
					if(!mAppStateClient.isConnected())
					{
						mAppStateClient.connect();
					}
					else
						mAppStateSignedIn = true;
				}		
			}

        /**
         * mAppStateSignedIn is cleared only when the app state client is no longer connected.
         */
        @Override
		public void onDisconnected()
			{

				signedIn = false;
				if(mAppStateClient!=null && !mAppStateClient.isConnected())
					mAppStateSignedIn = false;
			}
		
		boolean signedIn = false;
		boolean mAppStateSignedIn = false;
		
        /**
         * Only positive scores are submitted, and only while signed in.
         */
        public void sendHighscore(int score) {
            if (score > 0 && mGamesClient != null && signedIn) {
                mGamesClient.submitScore(getString(R.string.leaderboard), score);
            }
        }
        
		AdView rectView = null;
	     View rectViewAmazon = null;


	     /**
	      * Builds a medium rectangle ad on the UI thread, centered in the root layout and
	      * invisible until showFullScreenAd. onAdLoaded sets rectViewisLoaded. If the ad takes the
	      * user out of the app, the ad closes and the game returns to the menu.
	      */
	     void createAdmobRectAd()
			{
			
				runOnUiThread(new Runnable()
				{
					public void run()
						{
						
							rectView = new AdView(MainActivity.this);
							rectView.setAdSize(AdSize.MEDIUM_RECTANGLE);
							rectView.setAdUnitId(publisherID);
							RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							lay.addRule(RelativeLayout.CENTER_HORIZONTAL);
							lay.addRule(RelativeLayout.CENTER_VERTICAL);
							rl.addView(rectView, lay);
							rectView.setVisibility(View.INVISIBLE);
							
							
							rectView.setAdListener(new AdListener()					
							{
								public void onAdLoaded()
								{
									rectViewisLoaded = true;
								}
								public void onAdFailedToLoad(int errorCode)
									{
										switch (errorCode)
											{
											default: 
												break;
											}

									}
								public void onAdOpened()
									{}
								@Override
								public void onAdLeftApplication()
								{
								    runOnUiThread(new Runnable() 
								    {
								        public void run()
								        {
								        	closeFullScreenAd(); 	
								        	showFullScreenadButton = false;
								        }
								    });	
								   
								}
								public void onAdClosed()
									{}
							});
							
							rectView.loadAd(adRequest);
				
						}		
				});

			}
		
		/**
		 * Always switches to the menu and resets the update timer. Only the first call per
		 * activity instance may show the rate dialog.
		 */
		public void handleSplashSwitch()
		{

			if(isinSplash)
				{
					switchGameMode(EGMODE.GMODE_MENU);			
					if(setRateDialog)
						initRateDialog();
					resetUpdateTimer();
					
					isinSplash=false;
				}
			else 
			{
		
				switchGameMode(EGMODE.GMODE_MENU);
				resetUpdateTimer();
			}		
		}

		
		/**
		 * Goes to the menu first, then removes and destroys the ad view on the UI thread if it is
		 * still attached.
		 */
		private void closeFullScreenAd()
			{
				handleSplashSwitch();
				runOnUiThread(new Runnable()
				{
					public void run()
						{
							if(rectView!=null)
								{			
									ViewParent parent = rectView.getParent();
									if(parent!=null)
										{
											rl.removeView(rectView);	
											rectView.destroy();
										}
								}
						}
				});
			}
		
		boolean rectViewisLoaded = false;
		/**
		 * Creates no ad once coins were bought, and none for the Amazon market.
		 */
		public void loadFullScreenAd()
		{
			if(!allreadyCoinsPurchased)
			{
				rectViewisLoaded = false;
				if(market !=  EMARKET.EMARKET_AMAZON)
			        createAdmobRectAd();
			}
		}
		
		 
		/**
		 * With no ad view it goes straight to the menu. With a loaded ad it makes the ad visible
		 * and shows the close button. With an ad still loading it closes the ad, which also goes
		 * to the menu.
		 */
		public void showFullScreenAd()
		{ 
			fullscreenSwitched = true;
			if(rectView == null && rectViewAmazon == null)
			{
				handleSplashSwitch();
			}
			else
				{
					if(rectViewisLoaded)
					{
						runOnUiThread(new Runnable() 
			        	{
			            	public void run()
								{	

					            	if(rectView!=null)
					        				{
					        					rectView.setVisibility(View.VISIBLE);		
					        					rl.requestLayout();
					        					
					        				}
				        	}
						});
					
						showFullScreenadButton = true;
					
					}
					else
						closeFullScreenAd();
				}
		}
}
