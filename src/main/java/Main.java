import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet{
	public RockQuizCanvas gC=null;
	public Display dsp=null;

	public void startApp(){
		dsp=Display.getDisplay(this);
		gC=new RockQuizCanvas(this);
		dsp.setCurrent(gC);
	}

	// If the platform needs the MIDlet to quit before handling the request, the canvas exits
	public void request(String url)	{
		boolean check=false;
		try{
			// platformRequest returns true when the MIDlet must exit before the request can be
			// handled, and any exception leaves check false so the app keeps running.
			check=platformRequest(url);
		}catch(Exception e){}
		if(check){
			gC.exit();
		}
	}

	public void pauseApp(){
		notifyPaused();
	}

	public void destroyApp(boolean u){
		notifyDestroyed();
	}

	public void exit(){
		// The canvas thread is stopped before the reference is dropped, and gC is null afterwards,
		// so request() must not be called after exit.
		gC.stopThread();
		gC=null;
		System.gc();
		destroyApp(true);
	}
	
}
