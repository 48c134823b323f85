/*
 * Turns text into speech by asking a remote text-to-speech service for an MP3 and streaming it
 * with a MediaPlayer. genTTS maps the language code to speed and language numbers, builds a GET
 * URL from the encoded text and the MD5 hex forms of speed, volume and language, and sends it
 * asynchronously with OkHttp. The callback pulls the MP3 address from the body and hands it to
 * playAudio, which keeps at most one player in mMediaPlayer and frees it on error or completion.
 */
package com.taldenia.scco.tts;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TTSHandler extends AppCompatActivity {
	public static final String PREF = "SCCS_PREF";
	public static final String PREF_LANG = "SCCS_PREF_LANG";
	
	protected  String uriTTS = "";
	private  String suffix = "&sfn=";
	private  int suffixRange = 0;
	private String uriAPI = "https://speech-service.example/swd/tools/text2speech.php?";

	private String _text = "text=";
	private String _speed = "&speed=";
	private String _volume = "&volume=";
	private String _language = "&language=";

	private int speed = 160;
	private int language = 1;

	private MediaPlayer mMediaPlayer;
	
	
	public void genTTS(String atr_lang, String text_tts, int volume) throws UnsupportedEncodingException {								
		language = getLanguage(atr_lang);
		speed = getSpeed(atr_lang);
						
		// Newlines become spaces before encoding, so multi-line text is sent as one line.
		text_tts = text_tts.replace("\n"," ");
	    String urlEncoded = URLEncoder.encode(text_tts, "UTF-8");
	    
	    // Speed, volume and language travel only as 32-character MD5 hex strings, e.g. English
	    // sends md5("130") for speed and md5("0") for language.
	    uriTTS = uriAPI + this._text + urlEncoded+ this._speed + md5(String.valueOf(speed))+this._volume+md5(String.valueOf(volume))+this._language+md5(String.valueOf(language));
	    Log.i("TTS", "uriTTS:" + uriTTS);
	    
	    OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
		Request request =new Request.Builder()
				.url(uriTTS)
				.get()
				.build();
		OkHttpClient client = httpClient.build();
		// enqueue returns at once, and the callback runs on an OkHttp worker thread, so playback
		// also starts off the caller's thread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("response.code()",""+e.getLocalizedMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Log.e("response.code()",""+response.code());
				if (response.code()==200){
					// Strips the outurl= prefix and keeps the text before the first match of
					// split's regex ".mp3", then re-adds .mp3 and inserts s after the leading
					// http; the address must start with http for this to give https.
					String data = response.body().string().replace("outurl=","");
					String[] outurl = data.split(".mp3");
					String outUrl = outurl[0]+".mp3";
					// turn "http" into "https"
					StringBuffer str=new StringBuffer(outUrl);
					str.insert(4,"s");
					Log.e("response.code()",""+str.toString());

					playAudio(str.toString());
				} else {
					response.close();
				}
			}
		});
	}
	
	private int getLanguage(String lang_str) {
		// Codes other than the three fall back to the zh values; a null code throws
		// NullPointerException.
		if (lang_str.equalsIgnoreCase("zh")) {
			return 1;
		} else if (lang_str.equalsIgnoreCase("en")) {
			return 0;
		} else if (lang_str.equalsIgnoreCase("cn")) {
			return 2;
		}
		
		return 1;
	}

	private int getSpeed(String lang_str) {
		if (lang_str.equalsIgnoreCase("zh")) {
			return 160;
		} else if (lang_str.equalsIgnoreCase("en")) {
			return 130;
		} else if (lang_str.equalsIgnoreCase("cn")) {
			return 160;
		}
		
		return 160;
	}
	/**
	 * 不区分大小写的字符串替换
	 * @param $find "*"等特殊字符要在前面加"\"号 
	 */
	public String eregi_replace(String $find, String $replace, String $string){        
		// (?i) makes matching case-insensitive; e.g. find "abc" with replace "x" turns "ABC abc"
		// into "x x". $replace may use $1-style group references, and the input comes back
		// unchanged when nothing matches.
		$find = "(?i)"+$find;
	    Pattern pattern = Pattern.compile($find);
	    Matcher matcher = pattern.matcher($string);
	    boolean result = matcher.find();
	    if (result) {
	    	$string = $string.replaceAll($find, $replace);
	    }
	    return $string;
	}

	private synchronized void playAudio(String url)
	{
		try
		{
			// Releasing first stops any clip still playing, so a new request cuts off the previous
			// one.
			releaseMediaPlayer();
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			Log.e("btn_player_final","ss" + url );
			mMediaPlayer.setDataSource(url);
			// prepare() is synchronous and blocks the callback thread while the stream buffers.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		}
		catch (Exception ignored)
		{
			Log.e("btn_player_final","ss"  + url +ignored.getLocalizedMessage());
			releaseMediaPlayer();
			return;
		}
		// Listeners are attached only after start succeeds; the catch above returns early, so a
		// failed player never gets them.
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				try
				{
					releaseMediaPlayer();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return false;
			}
		});

		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mediaPlayer)
			{
				releaseMediaPlayer();
			}
		});

		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mediaPlayer)
			{

			}
		});


	}

	public synchronized void releaseMediaPlayer()
	{
		try
		{
			if (mMediaPlayer != null)
			{
				if (mMediaPlayer.isPlaying())
				{
					mMediaPlayer.stop();
				}
				mMediaPlayer.release();
				// Setting the field to null makes repeat calls from both listeners harmless.
				mMediaPlayer = null;
			}
		}
		catch (Exception ignored)
		{

		}
	}

	public static String md5(String string) {
	    // Null or empty input gives "" without hashing.
	    if (TextUtils.isEmpty(string)) {
	        return "";
	    }
	    MessageDigest md5 = null;
	    try {
	        // 指定加密的方式为MD5
	        md5 = MessageDigest.getInstance("MD5");
	        // getBytes uses the platform default charset; each byte becomes two lowercase hex
	        // digits, with a leading 0 when the high nibble is zero (0x0a gives "0a"), so the
	        // result is always 32 characters.
	        byte[] bs = md5.digest(string.getBytes());
	        StringBuilder sb = new StringBuilder(40);
	        for(byte x:bs) {
	        	if( (x & 0xff) >>4 == 0) { 
	                sb.append("0").append(Integer.toHexString(x & 0xff));//转化成16进制，如果<16的前面加0
	            }else {
	                sb.append(Integer.toHexString(x & 0xff));
	            }

	        }
	        return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}


	
}
