/*
 * Runs the shop screen, where the player spends coins on cosmetic parts for five slots (head,
 * eyes, nose, mouth, body) and on five-level upgrades in a special category. LoadContent builds
 * the layout and wraps each category's tab and panel in a categoryButton, whose itemButtons are
 * found by name inside the panel. It then restores coins, purchases, upgrade levels and equipped
 * parts from the save file. Each update turns a touch release into a home, add-credits, tab or
 * item action. Purchases and leaving the screen write the whole state back, and draw renders the
 * layout with the dressed player preview.
 */
package com.prilanor.perrypigjump;

import android.os.Debug;

import com.prilanor.engine.CLayoutObjXNA;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;
import com.prilanor.engine.xmlDoc;
import com.prilanor.engine.xmlDocWriter;

import java.util.Vector;

import org.w3c.dom.Element;

public class CShopScreen
{
	/**
	 * Taken from the main activity in the constructor; draw wraps all of its drawing in one
	 * Begin/End pair on it.
	 */
	SpriteBatch spriteBatch;
	

	
	/**
	 * Owning activity; supplies the player, the clothing drawer, touch states, text images,
	 * per-category item counts and mode switching.
	 */
	MainActivity mainGame;
	
	/**
	 * Starts at 10000 when a debugger is attached at construction, otherwise 0. loadSaveState
	 * overwrites it whenever a save file exists, and purchases in checkClick lower it.
	 */
	int coins = Debug.isDebuggerConnected() ? 10000 : 0;
	
	/**
	 * The layout is drawn first so the player sits on top. The body uses player.image[1] with the
	 * player's origin, scale 1 and no flip, and the clothing is drawn at the same playerPosition
	 * so the parts line up with the body.
	 */
	public void draw(Color defaultSceneColor)
	{
		spriteBatch.Begin();
		
		mainLayout.drawAll(defaultSceneColor);
		
		spriteBatch.Draw(mainGame.player.image[1], playerPosition, null, defaultSceneColor,0,mainGame.player.playerOrigin,1,SpriteEffects.None,0);
		mainGame.playerClothDraw.draw(1, playerPosition, defaultSceneColor);
		
		
		spriteBatch.End();
	}
	
	/**
	 * checkClick loads a tapped part into the drawer even when it is not owned, as a preview, but
	 * stores its number only for owned parts. Reloading all five slots from the stored numbers
	 * drops any preview and shows what is really equipped; a number of 0 is loaded after an
	 * unequip.
	 */
	void selectValidBodyParts()
	{
		mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.head, headNum);
		mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.eyes, eyesNum);
		mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.nose, noseNum);
		mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.mouth, mouthNum);
		mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.body, bodyNum);
	}
	
	/**
	 * Equipped parts are restored before the mode switch so the next screen never shows a
	 * previewed, unbought part. The save then persists coins, purchases and equipped numbers.
	 */
	void switchToMenu()
	{
		selectValidBodyParts();
		mainGame.switchGameMode(EGMODE.GMODE_MENU);
		saveSaveState();
	}
	
	/**
	 * While back is pressed, the frame only leaves the shop. Otherwise the layout updates and each
	 * category shows or hides its own panel before any touch is handled.
	 */
	public void update(float deltaTime)
	{
		
		
		if(mainGame.isPressedBack() == false)
		{
			mainLayout.updateAll(deltaTime);
			
			for(categoryButton button : catButtons)
			{
				button.update(deltaTime);
			}
			
			// A tap counts when it ends: a touch in the previous frame and none now. The position
			// is read from the previous state because the current state holds no touch.
			if(mainGame.previouseToucheState.AnyTouch()&& mainGame.currentToucheState.AnyTouch() == false)
			{
				Vector2 touchpos = mainGame.previouseToucheState.Position(0);
				
				if(buttonHome.pointInObj(touchpos.X,touchpos.Y))
				{
					// Home and add-credits return at once so the same release is not also handled
					// by the tabs and items below.
					switchToMenu();
					return;
				}else 
				
				if(buttonAddCredits.pointInObj(touchpos.X,touchpos.Y))
				{
					mainGame.showPurchaseCoins();
					return;
				}
				
				
				//if on any active buttons
				for(categoryButton button : catButtons)
				{
					// For an inactive category the hit test uses its activeButton object. A hit
					// makes this the only active category, and selectValidBodyParts removes any
					// preview left from the category that was just closed. The break limits one
					// release to at most one tab switch.
					if(button.isActive == false)
					{
						if(button.activeButton.pointInObj(touchpos.X, touchpos.Y))
						{
							button.toggle();
							selectValidBodyParts();
							break;
						}
					}else
					{
						// Categories that are already active pass the release to their items.
						button.checkClick(touchpos);
					}
				}
				
				
			}
		}else
		{
			switchToMenu();
		}
	}

	  
	  /**
	   * Writes the whole shop state as attributes of one document in saveF. Each per-item key is a
	   * category prefix plus the item's zero-based position in that category's buttons, so the
	   * third head item is "headButton2".
	   */
	  void saveSaveState()
	  {
			xmlDocWriter mDoc = MiscHelper.startDoc(saveF, "sv");
			MiscHelper.writeAttribute(mDoc, "cns", Integer.toString(coins));
			
			
			MiscHelper.writeAttribute(mDoc, "world2Purchased", Boolean.toString(mainGame.menuScreen.world2Purchased));
			
			int count = 0;
			for(categoryButton.itemButton button : headButton.buttons)
			{
				// An item counts as owned when its buy button is hidden; checkClick uses the same
				// flag, and loadSaveState restores it.
				MiscHelper.writeAttribute(mDoc, "headButton"+Integer.toString(count), Boolean.toString(!button.buttonBuy.visible));
				count++;
			}
			
			count = 0;
			for(categoryButton.itemButton button : eyesButton.buttons)
			{
				MiscHelper.writeAttribute(mDoc, "eyesButton"+Integer.toString(count), Boolean.toString(!button.buttonBuy.visible));
				count++;
			}
			
			count = 0;
			for(categoryButton.itemButton button : noseButton.buttons)
			{
				MiscHelper.writeAttribute(mDoc, "noseButton"+Integer.toString(count), Boolean.toString(!button.buttonBuy.visible));
				count++;
			}
			
			count = 0;
			for(categoryButton.itemButton button : mouthButton.buttons)
			{
				MiscHelper.writeAttribute(mDoc, "mouthButton"+Integer.toString(count), Boolean.toString(!button.buttonBuy.visible));
				count++;
			}
			
			count = 0;
			for(categoryButton.itemButton button : bodyButton.buttons)
			{
				MiscHelper.writeAttribute(mDoc, "bodyButton"+Integer.toString(count), Boolean.toString(!button.buttonBuy.visible));
				count++;
			}
			
			count = 0;
			for(categoryButton.itemButton button : specialButton.buttons)
			{
				// Special items store their upgrade level, 0 to 5, instead of an ownership flag.
				MiscHelper.writeAttribute(mDoc, "specialUpgrade"+Integer.toString(count), Integer.toString(button.upgrade));
				count++;
			}
			
			
			// Equipped numbers are the items' 1-based num values, with 0 meaning nothing in that
			// slot.
			MiscHelper.writeAttribute(mDoc, "headNum", Integer.toString(headNum));
			MiscHelper.writeAttribute(mDoc, "eyesNum", Integer.toString(eyesNum));
			MiscHelper.writeAttribute(mDoc, "noseNum", Integer.toString(noseNum));
			MiscHelper.writeAttribute(mDoc, "mouthNum", Integer.toString(mouthNum));
			MiscHelper.writeAttribute(mDoc, "bodyNum", Integer.toString(bodyNum));
			
			
			MiscHelper.endDoc(mDoc, saveF, "sv");
	  }
	  
	  
	  /**
	   * Iterates the buttons of all six categories, so it must run after they are built, as
	   * LoadContent does. The attribute keys and positions must match those written by
	   * saveSaveState.
	   */
	  void loadSaveState()
	  {
			xmlDoc mDoc = MiscHelper.openDoc(saveF);
			int count = 0;
			if(mDoc != null)
			{
				// With no save file the else branch runs instead: coins keep their initial value,
				// the equipped numbers stay 0 and only the special items are reset.
				Element eElement = MiscHelper.loadDoc(mDoc);
				coins = MiscHelper.parseIntegerOfElementAttribute(eElement, "cns");
				mainGame.menuScreen.world2Purchased = MiscHelper.parseBooleanOfElementAttribute(eElement, "world2Purchased");
				
				headNum = MiscHelper.parseIntegerOfElementAttribute(eElement, "headNum");
				eyesNum = MiscHelper.parseIntegerOfElementAttribute(eElement, "eyesNum");
				noseNum = MiscHelper.parseIntegerOfElementAttribute(eElement, "noseNum");
				mouthNum = MiscHelper.parseIntegerOfElementAttribute(eElement, "mouthNum");
				bodyNum = MiscHelper.parseIntegerOfElementAttribute(eElement, "bodyNum");
				
				
				count = 0;
				for(categoryButton.itemButton button : headButton.buttons)
				{
					// The hidden buy button written here is what later marks the item as owned.
					if(MiscHelper.parseBooleanOfElementAttribute(eElement, "headButton"+Integer.toString(count)))
					{
						button.buttonBuy.visible = false;
					}else
					{
						button.buttonBuy.visible = true;
					}
					
					// count is zero-based while headNum is a 1-based num, so the equipped item
					// sits at index headNum-1; headNum 3 marks index 2, and headNum 0 marks none.
					// Setting lastClicked means the first tap on the restored equipped item is
					// handled as a second tap and unequips it.
					if(count == headNum-1)
					{
						button.equip1.visible = true;
						headButton.lastClicked = button;
					}
					count++;
				}
				
				count = 0;
				for(categoryButton.itemButton button : eyesButton.buttons)
				{
					if(MiscHelper.parseBooleanOfElementAttribute(eElement, "eyesButton"+Integer.toString(count)))
					{
						button.buttonBuy.visible = false;
					}else
					{
						button.buttonBuy.visible = true;
					}
					
					if(count == eyesNum-1)
					{
						button.equip1.visible = true;
						eyesButton.lastClicked = button;
					}
					count++;
				}
				count = 0;
				for(categoryButton.itemButton button : noseButton.buttons)
				{
					if(MiscHelper.parseBooleanOfElementAttribute(eElement, "noseButton"+Integer.toString(count)))
					{
						button.buttonBuy.visible = false;
					}else
					{
						button.buttonBuy.visible = true;
					}
					
					if(count == noseNum-1)
					{
						button.equip1.visible = true;
						noseButton.lastClicked = button;
					}
					count++;
				}
				count = 0;
				for(categoryButton.itemButton button : mouthButton.buttons)
				{
					if(MiscHelper.parseBooleanOfElementAttribute(eElement, "mouthButton"+Integer.toString(count)))
					{
						button.buttonBuy.visible = false;
					}else
					{
						button.buttonBuy.visible = true;
					}
					
					if(count == mouthNum-1)
					{
						button.equip1.visible = true;
						mouthButton.lastClicked = button;
					}
					count++;
				}
				count = 0;
				for(categoryButton.itemButton button : bodyButton.buttons)
				{
					if(MiscHelper.parseBooleanOfElementAttribute(eElement, "bodyButton"+Integer.toString(count)))
					{
						button.buttonBuy.visible = false;
					}else
					{
						button.buttonBuy.visible = true;
					}
					
					if(count == bodyNum-1)
					{
						button.equip1.visible = true;
						bodyButton.lastClicked = button;
					}
					count++;
				}
				
				count = 0;
				for(categoryButton.itemButton button : specialButton.buttons)
				{
					// Each special item starts with its buy prompt shown; only level 5 hides it
					// again below.
					button.buttonItemBuy.visible = true;
					
					button.upgrade = MiscHelper.parseIntegerOfElementAttribute(eElement, "specialUpgrade"+Integer.toString(count));
					
					// All level markers are cleared so at most one of them is shown, and level 0
					// shows none.
					button.upgrade1.visible = false;
					button.upgrade2.visible = false;
					button.upgrade3.visible = false;
					button.upgrade4.visible = false;
					button.upgrade5.visible = false;
					
					if(button.upgrade == 1)
					{
						button.upgrade1.visible = true;
					}else
					if(button.upgrade == 2)
					{
						button.upgrade2.visible = true;
					}else
					if(button.upgrade == 3)
					{
						button.upgrade3.visible = true;
					}else
					if(button.upgrade == 4)
					{
						button.upgrade4.visible = true;
					}else
					if(button.upgrade == 5)
					{
						// At the top level both the prompt and the buy button are hidden, so
						// checkClick never offers another step.
						button.upgrade5.visible = true;
						button.buttonItemBuy.visible = false;
						button.buttonBuy.visible = false;
					}
					
					// The label shows the next level's price, (upgrade+1)*500: level 0 gives 500,
					// and level 3 gives 2000.
					button.itemPrice.setText(Integer.toString((button.upgrade+1)*500));
					
					count++;
				}
				// Closed only after every attribute has been read from eElement.
				MiscHelper.closeOpenDoc(mDoc);
			
			}else
			{
				for(categoryButton.itemButton button : specialButton.buttons)
				{
					// Without a save, each special item starts at level 0, with no marker, a price
					// of 500 and its buy prompt shown.
					button.buttonItemBuy.visible = true;
					
					button.upgrade = 0;
					button.upgrade1.visible = false;
					button.upgrade2.visible = false;
					button.upgrade3.visible = false;
					button.upgrade4.visible = false;
					button.upgrade5.visible = false;
					
					if(button.upgrade == 1)
					{
						button.upgrade1.visible = true;
					}else
					if(button.upgrade == 2)
					{
						button.upgrade2.visible = true;
					}else
					if(button.upgrade == 3)
					{
						button.upgrade3.visible = true;
					}else
					if(button.upgrade == 4)
					{
						button.upgrade4.visible = true;
					}else
					if(button.upgrade == 5)
					{
						button.upgrade5.visible = true;
						button.buttonItemBuy.visible = false;
					}
					
					button.itemPrice.setText(Integer.toString((button.upgrade+1)*500));
				}
			}
	  }
	  

	  /**
	   * Layout of the coin-pack panel. Its origin and close rectangle share 337,552; rows start
	   * 154 below the top and are 128 tall. The arrays below are sized to shopCoinsPanelItems and
	   * filled in LoadContent.
	   */
	  Vector2 shopCoinsPanelPos = new Vector2(337,552);
	  Vector2 shopCoinsPanelItemStartPos = new Vector2(0,154);
	  int shopCoinsPanelItemHeight = 128;
	  Rectangle shopCoinsPanelClose = new Rectangle(337,552,100,100);
	  Rectangle[] shopCoinsPanelItem;
	  Vector2[]  shopCoinsPanelText;
	  Vector2[]  shopCoinsPanelBuyButton;
	  Vector2[]  shopCoinsPanelPriceText;
	  Texture2D[] shopCoinsPanelItemPrice;
	  Texture2D[] shopCoinsPanelItemText;
	  int shopCoinsPanelItems = 5;
	  
	  Texture2D shopCoinsPanel;
	    
	  Texture2D buttonShopItemCredits;
	  
	  /**
	   * Shared by the body and clothing calls in draw so the parts stay aligned.
	   */
	  Vector2 playerPosition = new Vector2(768, 180);
	  
	  CLayoutObjXNA textCredits;
	  CLayoutObjXNA buttonHome;
	  public Texture2D buttonHomeTexture;
	  CLayoutObjXNA buttonAddCredits;
	  
	  /**
	   * Root built from shopscreen.xml; every named object on this screen is looked up from it or
	   * from one of its panels.
	   */
	  CLayoutObjXNA mainLayout;
	  
	  
	  /**
	   * Compared by identity (this == headButton) in initButtons, checkClick and the itemButton
	   * constructor to choose behaviour, so each must be assigned before its initButtons call.
	   */
	  categoryButton specialButton;
	  categoryButton headButton;
	  categoryButton eyesButton;
	  categoryButton noseButton;
	  categoryButton mouthButton;
	  categoryButton bodyButton;
	 
	  /**
	   * Filled by initButtons; the same items are also added to each category's buttons vector,
	   * which the rest of the code iterates.
	   */
	  categoryButton.itemButton[] specialButtons;
	  categoryButton.itemButton[] headButtons;
	  categoryButton.itemButton[] eyesButtons;
	  categoryButton.itemButton[] noseButtons;
	  categoryButton.itemButton[] mouthButtons;
	  categoryButton.itemButton[] bodyButtons;
	  
	  /**
	   * Holds the six categories in the order special, head, eyes, nose, mouth, body. update and
	   * disableAllButtons walk it.
	   */
	  Vector<categoryButton> catButtons = new Vector<categoryButton>();
	  
	  /**
	   * One shop category: an inactive and an active tab image plus a panel of items. isActive
	   * drives the panel's visibility, and lastClicked remembers the item waiting for a second
	   * tap.
	   */
	  class categoryButton
	  {
		  /**
		   * One item inside a category panel. num is its 1-based position, the same number used
		   * for drawing components and for the saved equipped numbers.
		   */
		  class itemButton
		  {
			   /**
			    * Upgrade level from 0 to 5, changed only for special items.
			    */
			   int upgrade = 0;

			  int num = 0;
			  
			  CLayoutObjXNA item;
			  
			  CLayoutObjXNA itemPrice;
			  CLayoutObjXNA buttonItemBuy;
			  CLayoutObjXNA buttonBuy;
			  CLayoutObjXNA itemBuyText;
			  CLayoutObjXNA itemName;
			  
			  CLayoutObjXNA equip0;
			  CLayoutObjXNA equip1;

			  
			  CLayoutObjXNA upgrade1;
			  CLayoutObjXNA upgrade2;
			  CLayoutObjXNA upgrade3;
			  CLayoutObjXNA upgrade4;
			  CLayoutObjXNA upgrade5;

			  
			  /**
			   * Looks up the item's named child objects. The buy prompt and its label start
			   * hidden. For special items, num 1 to 5 replaces the name text with a fixed image.
			   * Equip and upgrade objects are optional and are set up only when equip0 or upgrade1
			   * exists.
			   */
			  itemButton(categoryButton category, CLayoutObjXNA item, int num)
			  {
				  this.item = item;
				  this.num = num;
				  itemPrice = item.getObjByName("itemPrice");
				  buttonItemBuy = item.getObjByName("buttonItemBuy");
				  buttonBuy = item.getObjByName("buttonBuy");
				  buttonItemBuy.visible = false;
				  itemBuyText = item.getObjByName("itemBuyText");
				  
				  if(category == specialButton)
				  {
					  itemName = item.getObjByName("itemName");
					  switch(num)
					  {
					  case 1:
					  {
						  itemName.text = null;
						  itemName.setImage(mainGame.doubleScoreText);
					  }break;
					  case 2:
					  {
						  itemName.text = null;
						  itemName.setImage(mainGame.flightText);
					  }break;
					  case 3:
					  {
						  itemName.text = null;
						  itemName.setImage(mainGame.magnetText);
					  }break;
					  case 4:
					  {
						  itemName.text = null;
						  itemName.setImage(mainGame.shieldText);
					  }break;
					  case 5:
					  {
						  itemName.text = null;
						  itemName.setImage(mainGame.superspeedText);
					  }break;
					  }

				  }
				  itemBuyText.setImage(mainGame.buyText);
				  itemBuyText.text = null;
				  // The buy label is moved down 5 units once, at construction.
				  itemBuyText.pos.Y += 5;
				  itemBuyText.visible = false;
				  
				  
				  equip0 = item.getObjByName("equip0");
				  equip1 = item.getObjByName("equip1");
				  // Each item starts shown as not equipped; loadSaveState or a tap marks the
				  // equipped one later.
				  if(equip0 != null)
				  {
					  equip0.visible = true;
					  equip1.visible = false;
				  }
				  
				  upgrade1 = item.getObjByName("upgrade1");
				  upgrade2 = item.getObjByName("upgrade2");
				  upgrade3 = item.getObjByName("upgrade3");
				  upgrade4 = item.getObjByName("upgrade4");
				  upgrade5 = item.getObjByName("upgrade5");
				  if(upgrade1 != null)
				  {
					  upgrade1.visible = false;
					  upgrade2.visible = false;
					  upgrade3.visible = false;
					  upgrade4.visible = false;
					  upgrade5.visible = false;

				  }
			  }
		  }
		  
		  /**
		   * Only one category is active at a time; toggle and disableAllButtons clear the others.
		   */
		  boolean isActive = false;
		  
		  CLayoutObjXNA inactiveButton;
		  CLayoutObjXNA activeButton;
		  CLayoutObjXNA panel;
		  
		  
		  Vector<itemButton> buttons = new Vector<itemButton>();
		  
		  
		  /**
		   * null means the next tap on any item in this category is treated as a first tap.
		   */
		  itemButton lastClicked = null;
		  
		  
		  
		/**
		 * Uses a two-tap protocol on each item hit. A first tap selects the item, previews parts
		 * and offers a buy prompt. A second tap on the same item buys it, asks for coins, or
		 * unequips it. Part categories differ only in the stored number and component type;
		 * special items upgrade instead.
		 */
		void checkClick(Vector2 touchpos)
		{
			//search the panel for matching objects
			for(itemButton button: buttons)
			{
				if(button.item.pointInObj(touchpos.X, touchpos.Y))//check if button was pressed
				{
					if(this == headButton)
					{
						// Second tap on the item selected by the previous tap.
						if(lastClicked == button)
						{
							//do you wanna buy the item?
							if(button.buttonItemBuy.visible)
							{
								// Parts cost a flat 500; with 1200 coins, buying leaves 700.
								// Hiding the buy button marks the item as owned, and the state is
								// saved at once. Buying does not store headNum, so the item is
								// equipped only by a later first tap on it.
								if(coins >= 500)//buy
								{
									button.buttonItemBuy.visible = false;
									button.itemBuyText.visible = false;
									button.buttonBuy.visible = false;
									coins-=500;
									saveSaveState();
								}else//show buy dialogue
								{
									// Without enough coins the purchase dialog opens and the
									// prompt closes.
									mainGame.showPurchaseCoins();
									button.buttonItemBuy.visible = false;
									button.itemBuyText.visible = false;
								}
								
								
							}else
							{
								// An owned item has no prompt, so a second tap unequips it and
								// empties the slot.
								button.equip1.visible = false;
								headNum = 0;
								mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.head, 0);
							}
							
							// Cleared so the next tap on this item starts over as a first tap.
							lastClicked = null;
						}else
						{
							//disable last clicked one
							for(itemButton button2: buttons)
							{
								// A new first tap closes any prompt left open in this category.
								button2.buttonItemBuy.visible = false;
								button2.itemBuyText.visible = false;
							}
							
							// An owned item becomes the only one marked equipped and its number is
							// stored. An unowned item only gets a buy prompt.
							if(button.buttonBuy.visible == false)
							{
								//disable all
								for(itemButton button2: buttons)
								{
								button2.equip1.visible = false;
								}
								
								button.equip1.visible = true;
								headNum = button.num;
							}else// open buy
							{
								button.buttonItemBuy.visible = true;
								button.itemBuyText.visible = true;
	
							}
							
							// The part is loaded either way, so unowned items are previewed until
							// selectValidBodyParts restores the stored numbers.
							mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.head, button.num);
							lastClicked = button;
						}
						
					}else
					if(this == eyesButton)
					{
						if(lastClicked == button)
						{
							//do you wanna buy the item?
							if(button.buttonItemBuy.visible)
							{
								if(coins >= 500)//buy
								{
									button.buttonItemBuy.visible = false;
									button.itemBuyText.visible = false;
									button.buttonBuy.visible = false;
									coins-=500;
									saveSaveState();
								}else//show buy dialogue
								{
									mainGame.showPurchaseCoins();
									button.buttonItemBuy.visible = false;
									button.itemBuyText.visible = false;
								}
								
								
							}else
							{
								button.equip1.visible = false;
								eyesNum = 0;
								mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.eyes, 0);
							}
							lastClicked = null;
						}else
						{
							//disable last clicked one
							for(itemButton button2: buttons)
							{
								button2.buttonItemBuy.visible = false;
								button2.itemBuyText.visible = false;
							}
							if(button.buttonBuy.visible == false)
							{
								//disable all
								for(itemButton button2: buttons)
								{
								button2.equip1.visible = false;
								}
								
								button.equip1.visible = true;
								eyesNum = button.num;
								
							}else// open buy
							{
								button.buttonItemBuy.visible = true;
								button.itemBuyText.visible = true;
	
							}
							
							mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.eyes, button.num);
							lastClicked = button;
						}
						
					}else
					if(this == noseButton)
					{
						if(lastClicked == button)
						{
							//do you wanna buy the item?
							if(button.buttonItemBuy.visible)
							{
								if(coins >= 500)//buy
								{
									button.buttonItemBuy.visible = false;
									button.itemBuyText.visible = false;
									button.buttonBuy.visible = false;
									coins-=500;
									saveSaveState();
								}else//show buy dialogue
								{
									mainGame.showPurchaseCoins();
									button.buttonItemBuy.visible = false;
									button.itemBuyText.visible = false;
								}
								
								
							}else
							{
								button.equip1.visible = false;
								noseNum = 0;
								mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.nose, 0);
							}
							lastClicked = null;
						}else
						{
							//disable last clicked one
							for(itemButton button2: buttons)
							{
								button2.buttonItemBuy.visible = false;
								button2.itemBuyText.visible = false;
							}
							if(button.buttonBuy.visible == false)
							{
								//disable all
								for(itemButton button2: buttons)
								{
								button2.equip1.visible = false;
								}
								
								button.equip1.visible = true;
								noseNum = button.num;
							}else// open buy
							{
								button.buttonItemBuy.visible = true;
								button.itemBuyText.visible = true;
	
							}
							
							mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.nose, button.num);
							lastClicked = button;
						}
						
					}else
					if(this == mouthButton)
					{
						if(lastClicked == button)
						{
							//do you wanna buy the item?
							if(button.buttonItemBuy.visible)
							{
								if(coins >= 500)//buy
								{
									button.buttonItemBuy.visible = false;
									button.itemBuyText.visible = false;
									button.buttonBuy.visible = false;
									coins-=500;
									saveSaveState();
								}else//show buy dialogue
								{
									mainGame.showPurchaseCoins();
									button.buttonItemBuy.visible = false;
									button.itemBuyText.visible = false;
								}
								
								
							}else
							{
								button.equip1.visible = false;
								mouthNum = 0;
								mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.mouth, 0);
							}
							lastClicked = null;
						}else
						{
							//disable last clicked one
							for(itemButton button2: buttons)
							{
								button2.buttonItemBuy.visible = false;
								button2.itemBuyText.visible = false;
							}
							if(button.buttonBuy.visible == false)
							{
								//disable all
								for(itemButton button2: buttons)
								{
								button2.equip1.visible = false;
								}
								
								button.equip1.visible = true;
								mouthNum = button.num;
							}else// open buy
							{
								button.buttonItemBuy.visible = true;
								button.itemBuyText.visible = true;
	
							}
							
							mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.mouth, button.num);
							lastClicked = button;
						}
						
					}else
					if(this == bodyButton)
					{
						if(lastClicked == button)
						{
							//do you wanna buy the item?
							if(button.buttonItemBuy.visible)
							{
								if(coins >= 500)//buy
								{
									button.buttonItemBuy.visible = false;
									button.itemBuyText.visible = false;
									button.buttonBuy.visible = false;
									coins-=500;
									saveSaveState();
								}else//show buy dialogue
								{
									mainGame.showPurchaseCoins();
									button.buttonItemBuy.visible = false;
									button.itemBuyText.visible = false;
								}
								
								
							}else
							{
								button.equip1.visible = false;
								bodyNum = 0;
								mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.body, 0);
							}
							lastClicked = null;
						}else
						{
							//disable last clicked one
							for(itemButton button2: buttons)
							{
								button2.buttonItemBuy.visible = false;
								button2.itemBuyText.visible = false;
							}
							if(button.buttonBuy.visible == false)
							{
								//disable all
								for(itemButton button2: buttons)
								{
								button2.equip1.visible = false;
								}
								
								button.equip1.visible = true;
								bodyNum = button.num;
								
							}else//open buy button
							{
								button.buttonItemBuy.visible = true;
								button.itemBuyText.visible = true;
	
							}
							
							mainGame.playerClothDraw.loadComponent(CDrawComponents.ComponentType.body, button.num);
							lastClicked = button;
						}
						
					}else
					if(this == specialButton)
					{
						// Special items have no preview or equip; taps only buy the next upgrade
						// level.
						if(lastClicked == button)
						{
							//do you wanna buy the item?
							if(button.buttonItemBuy.visible)
							{
								// The price grows with the level: (upgrade+1)*500. At level 2 the
								// cost is 1500, so 2000 coins become 500 and the item reaches
								// level 3.
								if(coins >= ((button.upgrade+1)*500))//buy
								{
									coins-=((button.upgrade+1)*500);
									
									
									// Moves the marker one level up. Level 0 falls through to the
									// final else and becomes level 1. Reaching 5 hides the buy
									// button, so later first taps show no prompt.
									if(button.upgrade == 1)
									{
										button.upgrade1.visible = false;
										button.upgrade2.visible = true;
										button.upgrade = 2;
									}else
									if(button.upgrade == 2)
									{
										button.upgrade2.visible = false;
										button.upgrade3.visible = true;
										button.upgrade = 3;
									}else
									if(button.upgrade == 3)
									{
										button.upgrade3.visible = false;
										button.upgrade4.visible = true;
										button.upgrade = 4;
									}else
									if(button.upgrade == 4)
									{
										button.upgrade4.visible = false;
										button.upgrade5.visible = true;
										button.buttonBuy.visible = false;
										button.upgrade = 5;
									}else
									{
										button.upgrade1.visible = true;
										button.upgrade = 1;
									}
									
									// Shows the price of the following level and closes the prompt
									// before saving.
									button.itemPrice.setText(Integer.toString((button.upgrade+1)*500));
									button.buttonItemBuy.visible = false;
									button.itemBuyText.visible = false;

									saveSaveState();
									
								}else
								{
									button.buttonItemBuy.visible = false;
									button.itemBuyText.visible = false;
									mainGame.showPurchaseCoins();
								}
							}

							// If no prompt was shown, the second tap only clears the selection.
							lastClicked = null;
						}else
						{
							//disable last clicked one
							for(itemButton button2: buttons)
							{
								button2.buttonItemBuy.visible = false;
								button2.itemBuyText.visible = false;
							}
							
							// A first tap offers the prompt only while the buy button is still
							// visible, that is, below level 5.
							if(button.buttonBuy.visible)
							{
								button.buttonItemBuy.visible = true;
								button.itemBuyText.visible = true;
							}
							
							lastClicked = button;
							
						}
						
					}
				}
				
			}
		}
		  
		  
		/**
		 * A category starts with its inactive tab shown; its panel follows isActive on the next
		 * update.
		 */
		public categoryButton(CShopScreen mshop, CLayoutObjXNA inactiveButton, CLayoutObjXNA activeButton, CLayoutObjXNA panel)
		{
			shop = mshop;
			this.inactiveButton = inactiveButton;
			this.activeButton = activeButton;
			this.panel = panel;
			
			this.activeButton.visible  = false;
			this.inactiveButton.visible = true;
			
		}
		
		CShopScreen shop;
		
		
		void initButtons()
		{
				// Chooses the item count from mainGame and the object name prefix by comparing
				// this category's identity. Items are named prefix plus 1 to count, and num
				// receives that same 1-based value.
				if(this == specialButton)
				{
					  specialButtons = new itemButton[mainGame.numSpecialButtons];
					  for(int loop = 0; loop < mainGame.numSpecialButtons;loop++)
					  {
						  specialButtons[loop] = new itemButton(this, panel.getObjByName("itemSpecial"+Integer.toString(loop+1)),loop+1);
						  buttons.add(specialButtons[loop]);
					  }
				}else
				if(this == headButton)
				{
					  headButtons = new itemButton[mainGame.numHeadButtons];
					  
					  for(int loop = 0; loop < mainGame.numHeadButtons;loop++)
					  {
						  headButtons[loop] = new itemButton(this, panel.getObjByName("itemHead"+Integer.toString(loop+1)),loop+1);
						  buttons.add(headButtons[loop]);
					  }
				}else
				if(this == eyesButton)
				{
					  eyesButtons = new itemButton[mainGame.numEyesButtons];
					  for(int loop = 0; loop < mainGame.numEyesButtons;loop++)
					  {
						  eyesButtons[loop] = new itemButton(this, panel.getObjByName("itemEyes"+Integer.toString(loop+1)),loop+1);
						  buttons.add(eyesButtons[loop]);
					  }
				}else
				if(this == noseButton)
				{
					  noseButtons = new itemButton[mainGame.numNoseButtons];
					  for(int loop = 0; loop < mainGame.numNoseButtons;loop++)
					  {
						  noseButtons[loop] = new itemButton(this, panel.getObjByName("itemNose"+Integer.toString(loop+1)),loop+1);
						  buttons.add(noseButtons[loop]);
					  }
				}else
				if(this == mouthButton)
				{
					 mouthButtons = new itemButton[mainGame.numMouthButtons];
					  for(int loop = 0; loop < mainGame.numMouthButtons;loop++)
					  {
						  mouthButtons[loop] = new itemButton(this, panel.getObjByName("itemMouth"+Integer.toString(loop+1)),loop+1);
						  buttons.add(mouthButtons[loop]);
					  }
				}else
				if(this == bodyButton)
				{
					 bodyButtons = new itemButton[mainGame.numBodyButtons];
					  for(int loop = 0; loop < mainGame.numBodyButtons;loop++)
					  {
						  bodyButtons[loop] = new itemButton(this, panel.getObjByName("itemBody"+Integer.toString(loop+1)),loop+1);
						  buttons.add(bodyButtons[loop]);
					  }
				}

			
		}
		
		/**
		 * Reads all six category fields, so it needs every category built. It closes the buy
		 * prompts in every category and deactivates all other categories in catButtons, leaving
		 * this one's state to the caller.
		 */
		void disableAllButtons()
		{
			
			  for(itemButton button: specialButton.buttons)
			   {
					  button.buttonItemBuy.visible = false;
					  button.itemBuyText.visible = false;
			   } 
				
			  for(itemButton button: headButton.buttons)
			   {
					  button.buttonItemBuy.visible = false;
					  button.itemBuyText.visible = false;
			   }
			  
			  for(itemButton button: eyesButton.buttons)
			   {
					  button.buttonItemBuy.visible = false;
					  button.itemBuyText.visible = false;
			   }
			  
			  for(itemButton button: noseButton.buttons)
			   {
					  button.buttonItemBuy.visible = false;
					  button.itemBuyText.visible = false;
			   }
			  for(itemButton button: mouthButton.buttons)
			   {
					  button.buttonItemBuy.visible = false;
					  button.itemBuyText.visible = false;
			   }
			  for(itemButton button: bodyButton.buttons)
			   {
					  button.buttonItemBuy.visible = false;
					  button.itemBuyText.visible = false;
			   } 
			  
			  //disable all other buttons
			  for(categoryButton button : catButtons)
			   {
					  if(button != this)
					  {
						  button.isActive = false;
						  button.activeButton.visible = false;
						  button.inactiveButton.visible = true;
					  }
			   }
			  			  

		}
		
		/**
		 * update toggles only inactive categories, so from there this always ends active. Other
		 * categories are cleared before this one's own tab images are set.
		 */
		void toggle()
		{
			isActive = !isActive;
			disableAllButtons();
			
			if(isActive)
			{
				enable();
			}else
			{
				disable();
			}

		}
		
		void enable()
		{
			inactiveButton.visible = false;
			activeButton.visible = true;
		}
		
		void disable()
		{
			inactiveButton.visible = true;
			activeButton.visible = false;
		}
		
		
		/**
		 * Shows the panel only while the category is active.
		 */
		void update(float deltaTime)
		{
			if(isActive)
			{
				panel.visible = true;
			}else
			{
				panel.visible = false;
			}
		}
		
	  }
	  
	  /**
	   * Stored equipped item number per slot, with 0 meaning empty; eyesNum is also 0 by Java's
	   * default.
	   */
	  int eyesNum;
	  int headNum = 0;
	  int noseNum = 0;
	  int mouthNum = 0;
	  int bodyNum = 0;
	  
	  /**
	   * Save file name used by both saveSaveState and loadSaveState.
	   */
	  String saveF = "sv.bin";
	  

	  
	  /**
	   * Needs LoadContent to have built the categories. It resets the player and opens the special
	   * category as the only active tab.
	   */
	  void init()
	  {
		  mainGame.player.reset();
		  
		  //disable other buttons
		  specialButton.disableAllButtons();
		  
		  specialButton.isActive = true;
		  specialButton.enable();
		  
	  }
	  
	  
	  /**
	   * Only stores references; LoadContent must run before update, draw or init.
	   */
	  public CShopScreen(MainActivity mGame)
	  {
		  mainGame = mGame;
		  spriteBatch = mainGame.spriteBatch;
	  }
	  
	  /**
	   * Order matters here: each category is assigned before its initButtons call, all categories
	   * exist before catButtons and loadSaveState use them, and the coin texture is loaded before
	   * its width sizes the rows.
	   */
	  public void LoadContent(ContentManager Content)
	  {
		  mainLayout = new CLayoutObjXNA(mainGame);
		  mainLayout.load("shopscreen.xml", 0, 0, 1, 1);
		  

		  
		  
		  textCredits = mainLayout.getObjByName("textCredits");
		  buttonHome = mainLayout.getObjByName("buttonHome");
		  buttonHomeTexture = buttonHome.image;
		  buttonAddCredits = mainLayout.getObjByName("buttonAddCredits");
		  
		  // Assigned before initButtons because initButtons and the itemButton constructor compare
		  // against this field.
		  specialButton = new categoryButton(this, mainLayout.getObjByName("buttonSpecials0"), mainLayout.getObjByName("buttonSpecials1"), mainLayout.getObjByName("panelSpecial"));
		  specialButton.initButtons();
		  
		  
		  headButton = new categoryButton(this, mainLayout.getObjByName("buttonShopHead0"), mainLayout.getObjByName("buttonShopHead1"), mainLayout.getObjByName("panelHead"));
		  headButton.initButtons();
		  
		  eyesButton = new categoryButton(this, mainLayout.getObjByName("buttonShopEyes0"), mainLayout.getObjByName("buttonShopEyes1"), mainLayout.getObjByName("panelEyes"));
		  eyesButton.initButtons();
		  
		  noseButton = new categoryButton(this, mainLayout.getObjByName("buttonShopNose0"), mainLayout.getObjByName("buttonShopNose1"), mainLayout.getObjByName("panelNose"));
		  noseButton.initButtons();
		  
		  mouthButton = new categoryButton(this, mainLayout.getObjByName("buttonShopMouth0"), mainLayout.getObjByName("buttonShopMouth1"), mainLayout.getObjByName("panelMouth"));
		  mouthButton.initButtons();
		  
		  bodyButton = new categoryButton(this, mainLayout.getObjByName("buttonShopBody0"), mainLayout.getObjByName("buttonShopBody1"), mainLayout.getObjByName("panelBody"));
		  bodyButton.initButtons();

		  
		  catButtons.add(specialButton);
		  catButtons.add(headButton);
		  catButtons.add(eyesButton);
		  catButtons.add(noseButton);
		  catButtons.add(mouthButton);
		  catButtons.add(bodyButton);

		  
		  
		  // Restores coins, ownership, upgrades and equipped numbers; then the restored parts are
		  // applied to the clothing drawer.
		  loadSaveState();
		  
		  selectValidBodyParts();
		  // The credits text is set from coins once, here.
		  textCredits.text = Integer.toString(coins);
		  buttonShopItemCredits = Content.LoadManagedTexture2D("gfx/buttonShopItemCredits");
		  shopCoinsPanel = Content.LoadManagedTexture2D("gfx/shopCoinsPanel");
		  
		  shopCoinsPanelItem = new Rectangle[shopCoinsPanelItems];
		  shopCoinsPanelText = new Vector2[shopCoinsPanelItems];
		  shopCoinsPanelBuyButton = new Vector2[shopCoinsPanelItems];
		  shopCoinsPanelPriceText = new Vector2[shopCoinsPanelItems];
		  shopCoinsPanelItemPrice = new Texture2D[shopCoinsPanelItems];
		  shopCoinsPanelItemText =new Texture2D[shopCoinsPanelItems];
		  // Row rectangles stack downward from the panel. Row 0 starts at (337, 706) and row 1 at
		  // (337, 834), both shopCoinsPanel.Width wide and 128 tall. In row 0 the text sits at
		  // (587, 751) and the buy button at (957, 741).
		  for(int loop = 0; loop< shopCoinsPanelItems;loop++)
		  {
			  shopCoinsPanelItem[loop] = new Rectangle((int)(shopCoinsPanelPos.X+shopCoinsPanelItemStartPos.X), (int)(shopCoinsPanelPos.Y+shopCoinsPanelItemStartPos.Y+shopCoinsPanelItemHeight*loop), shopCoinsPanel.Width, shopCoinsPanelItemHeight);
			  shopCoinsPanelText[loop] = new Vector2(shopCoinsPanelItem[loop].X+250, shopCoinsPanelItem[loop].Y+45);
			  shopCoinsPanelBuyButton[loop] = new Vector2(shopCoinsPanelItem[loop].X+620, shopCoinsPanelItem[loop].Y+35);
			  // Price text positions take only the row's vertical offset; their X stays 0.
			  shopCoinsPanelPriceText[loop] = new Vector2(0, shopCoinsPanelItem[loop].Y+45);
			  // Each row gets its own empty price and text textures, created with the activity.
			  shopCoinsPanelItemPrice[loop] = new Texture2D(mainGame);
			  shopCoinsPanelItemText[loop] = new Texture2D(mainGame);
		  }

	  }

	
}
