/*
 * Shows the pause menu as a popup. initPopup inflates the layout into popupView, and bindButtons
 * links its five controls to onClick through their tags. onClick replays the board, leaves to the
 * menu, resumes, or flips the music or sound flag stored in the GameInfo preferences. After every
 * click, both icons are redrawn from the stored flags.
 */
package com.weltazo.fruitslink.logic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.weltazo.fruitslink.GameMainActivity;
import com.weltazo.fruitslink.R;
import com.weltazo.fruitslink.common.PopupBase;

public class PausePopup extends PopupBase implements View.OnClickListener {
   /**
    * These are final fields set to constants, so Java accepts them as case labels in onClick.
    */
   private final int menuId = 1001;
   private final int replayId = 1000;
   private final int resumeId = 1002;

   public GameMainActivity activity;
   
   Context context;
   View popupView;
   
   public PausePopup(View anchor, Context cxt) {
      super(anchor);
      
      this.context = cxt;
      this.activity = (GameMainActivity)context;
      
      // bindButtons reads popupView, which only initPopup sets, so initPopup must already have run
      // by this point.
      bindButtons();
   }

   
   @Override
   public void dismiss() {
      // Every way of closing the popup clears pauseShowing, including the button handlers below.
      if (activity!= null) {
         activity.pauseShowing = false; 
      }
      
      super.dismiss();
   }


   public void bindButtons() {
      Button btnReplay = (Button)popupView.findViewById(R.id.btnReplay);
      btnReplay.setOnClickListener(this);
      btnReplay.setTag(replayId);
	  
	  Button btnMenu = (Button)popupView.findViewById(R.id.btnMenu);
      btnMenu.setOnClickListener(this);
      btnMenu.setTag(menuId);
      
      Button btnResume = (Button)popupView.findViewById(R.id.btnResume);
      btnResume.setOnClickListener(this);
      btnResume.setTag(resumeId);
      
      ImageView btnmusic = (ImageView)popupView.findViewById(R.id.btnmusic);
      // Tags 1006 and 1007 choose the music and sound toggles in onClick.
      btnmusic.setTag(1006);
      btnmusic.setOnClickListener(this);
      
      ImageView btnsound = (ImageView)popupView.findViewById(R.id.btnsound);
      btnsound.setTag(1007);
      btnsound.setOnClickListener(this);
      
      // Both settings count as on when they have never been saved.
      if (context.getSharedPreferences("GameInfo",Context.MODE_PRIVATE).getBoolean("MusicOn", true)) {
         btnmusic.setBackgroundResource(R.drawable.musicon);
      } else {
         btnmusic.setBackgroundResource(R.drawable.musicoff);
      }
      
      if (context.getSharedPreferences("GameInfo",Context.MODE_PRIVATE).getBoolean("SoundOn", true)) {
          btnsound.setBackgroundResource(R.drawable.soundon);
      } else {
          btnsound.setBackgroundResource(R.drawable.soundoff);
      }
   }
   
   @Override
   protected void initPopup() {
      LayoutInflater inflater = (LayoutInflater) anchorView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      
      // Inflate the view from a predefined XML layout
      popupView = inflater.inflate(R.layout.pause_popwindow, null);
      // ARGB with alpha 0xCC, so the black backdrop is about 80% opaque.
      popupView.setBackgroundColor(0xCC000000);
      
      setContentView(popupView);
   }

   @Override
   public void onClick(View v) {
      switch ((Integer)v.getTag()) {
      
      case replayId:
         activity.initBoard(true, true);
         dismiss();
         break;
           
	     case menuId:
          dismiss();
          activity.gameConstant.controller.pauseAllMusic();
          activity.finish();
          break;
          
	     case resumeId:
          // Only resume clears inputLocked, and replay and menu leave it as it is.
          activity.inputLocked = false;
          activity.gameConstant.controller.playRandomMusic();
          dismiss();
          break;
          
      case 1006:
           // Only the stored flag is flipped here, and commit writes it synchronously before the
           // icons are refreshed below.
           boolean musicOn = context.getSharedPreferences("GameInfo",Context.MODE_PRIVATE).getBoolean("MusicOn", true);
           context.getSharedPreferences("GameInfo",Context.MODE_PRIVATE).edit().putBoolean("MusicOn", !musicOn).commit();
           break;  
      case 1007:	
           boolean soundOn = context.getSharedPreferences("GameInfo",Context.MODE_PRIVATE).getBoolean("SoundOn", true);
           context.getSharedPreferences("GameInfo",Context.MODE_PRIVATE).edit().putBoolean("SoundOn", !soundOn).commit();
           break;
        
      default:
         break;
      }
      
      // This runs after every click, including replay and menu after dismiss, so the icons always
      // match the stored flags.
      ImageView btnmusic = (ImageView)popupView.findViewById(R.id.btnmusic);
      ImageView btnsound = (ImageView)popupView.findViewById(R.id.btnsound);
      if (context.getSharedPreferences("GameInfo",Context.MODE_PRIVATE).getBoolean("MusicOn", true)) {
         btnmusic.setBackgroundResource(R.drawable.musicon);
      } else {
         btnmusic.setBackgroundResource(R.drawable.musicoff);
      }
      
      if (context.getSharedPreferences("GameInfo",Context.MODE_PRIVATE).getBoolean("SoundOn", true)) {
          btnsound.setBackgroundResource(R.drawable.soundon);
      } else {
          btnsound.setBackgroundResource(R.drawable.soundoff);
      }
   }

}
