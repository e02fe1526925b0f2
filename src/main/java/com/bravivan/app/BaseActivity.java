/*
 * Base activity that, on creation, copies the login uid and password and the theme color from
 * shared preferences into static fields and tints the status bar with that color. The static
 * context follows the most recently created or resumed instance and falls back to the application
 * context when that instance is destroyed. Helper methods fill a header layout holding tv_title,
 * imv_back and llay_more. getResources is overridden to reset the configuration on every call.
 */
package com.bravivan.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;

import util.DensityUtil;
import util.StatusBarUtil;

public class BaseActivity extends FragmentActivity
{

    // global app parameter
    public static String account = "";
    /**
     * Static, so all subclasses share these values, and each onCreate overwrites them with "uid"
     * and "pass" from "userInfo" (empty when unset).
     */
    public static String password = "";
    /**
     * Points at the instance created or resumed most recently. onDestroy swaps it for the
     * application context only when it still refers to the instance being destroyed.
     */
    public static Context context ;
    public static MyApp myApp ;
    // 登录信息
    public SharedPreferences preferences = null ;
    // 颜色信息
    public SharedPreferences colorPreferences = null ;
    // 界面颜色
    public static String color = "#ff6e6e" ;
    // 颜色名称
    public static String colorName = "" ;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState ) ;
        myApp = (MyApp)getApplicationContext() ;
        context = this ;
        // 登录信息
        preferences = getSharedPreferences( "userInfo" , Context.MODE_PRIVATE ) ;
        // 颜色信息
        colorPreferences = getSharedPreferences( "colors" , Context.MODE_PRIVATE ) ;
        account = preferences.getString("uid", "" ) ;
        password = preferences.getString("pass", "" ) ;
        color = colorPreferences.getString( "color" , "#ff6e6e" ) ;
        colorName = colorPreferences.getString( "colorName" , "" ) ;

        StatusBarUtil.setWindowStatusBarColor( BaseActivity.this , color ) ;
    }

    @Override
    protected void onResume()
    {
        super.onResume() ;
        context = this ;
    }

    @Override
    protected void onDestroy()
    {
        // Skipped when another activity has become current since this one, so that one's context
        // is left in place.
        if ( context == this )
        {
            context = getApplicationContext() ;
        }
        super.onDestroy() ;
    }

    /**
     * A null title is shown as empty text, and the title is always centered.
     */
    public void setHeaderTitle( View headerView , String title )
    {
        TextView txv = (TextView)headerView.findViewById(R.id.tv_title ) ;
        if ( title == null )
        {
            txv.setText( "" ) ;
        }
        else
        {
            txv.setText( title ) ;
        }
        txv.setGravity( Gravity.CENTER ) ;

    }

    /**
     * Attaches only the listener and keeps the image already in the layout. A null listener
     * changes nothing.
     */
    public void setHeaderLeftImage( View headerView , View.OnClickListener clickListener )
    {
        ImageView img = (ImageView)headerView.findViewById( R.id.imv_back ) ;
        if ( clickListener != null )
        {
            img.setOnClickListener( clickListener ) ;
        }

    }

    public void setHeaderLeftImageDismiss( View headerView )
    {
        ImageView img = (ImageView)headerView.findViewById( R.id.imv_back ) ;
        img.setVisibility( View.GONE ) ;
    }

    public void setHeaderLeftImage( View headerView , int imgResource , View.OnClickListener clickListener )
    {
        ImageView img = (ImageView)headerView.findViewById( R.id.imv_back ) ;
        img.setImageResource( imgResource );
        if ( clickListener != null )
        {
            img.setOnClickListener( clickListener ) ;
        }

    }

    /**
     * Every call appends another 24×24 dp image to llay_more, so calling it twice shows two icons
     * side by side.
     */
    public void setHeaderRightImage( View headerView , int drawableId , View.OnClickListener clickListener )
    {
        LinearLayout llay = ( LinearLayout )headerView.findViewById(R.id.llay_more ) ;
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT , android.widget.LinearLayout.LayoutParams.WRAP_CONTENT ) ;
        int height = DensityUtil.dip2px( BaseActivity.this , 24.0F ) ;
        int width = DensityUtil.dip2px( BaseActivity.this , 24.0F ) ;
        layoutParams.height = height ;
        layoutParams.width = width ;

        ImageView _img = new ImageView( BaseActivity.this ) ;
        _img.setImageResource( drawableId ) ;

        _img.setLayoutParams( layoutParams ) ;
        if ( clickListener != null )
        {
            _img.setOnClickListener( clickListener ) ;
        }
        llay.addView( _img ) ;

    }

    /**
     * Appends white 14 sp text to llay_more. Like the image variant, repeated calls add views
     * rather than replace them.
     */
    public void setHeaderRightText( View headerView , String text ,
            View.OnClickListener clickListener )
    {
        LinearLayout llay = ( LinearLayout )headerView.findViewById(R.id.llay_more ) ;

        TextView _txv = new TextView( BaseActivity.this ) ;
        _txv.setText( text ) ;
        _txv.setTextSize( 14 ) ;
        _txv.setTextColor( Color.WHITE ) ;

        if ( clickListener != null )
        {
            _txv.setOnClickListener( clickListener ) ;
        }
        llay.addView( _txv ) ;
    }

    public void setHeaderRightText( View headerView , int textColorId ,
            String text , View.OnClickListener clickListener )
    {
        LinearLayout llay = ( LinearLayout )headerView.findViewById(R.id.llay_more ) ;

        TextView _txv = new TextView( BaseActivity.this ) ;
        _txv.setText( text ) ;
        _txv.setTextSize( 14 ) ;
        // Resolves the color resource through ContextCompat, so this variant takes a resource id
        // rather than a color value.
        _txv.setTextColor( ContextCompat.getColor( BaseActivity.this , textColorId ) ) ;

        if ( clickListener != null )
        {
            _txv.setOnClickListener( clickListener ) ;
        }

        llay.addView( _txv ) ;
    }

    // 禁止修改字体大小
    @Override
    public Resources getResources()
    {
        // Each call resets the shared Resources to a default configuration, which sets the font
        // scale back to 1. Text therefore keeps its design size whatever the system font-size
        // setting is.
        Resources res = super.getResources() ;
        Configuration config =new Configuration();
        config.setToDefaults();
        res.updateConfiguration( config , res.getDisplayMetrics() ) ;
        return res ;
    }
}
