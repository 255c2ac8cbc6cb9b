import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet{
	public RockQuizCanvas canvas=null;
	public Display display=null;

	public void startApp(){
		display=Display.getDisplay(this);
		canvas=new RockQuizCanvas(this);
		display.setCurrent(canvas);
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
			canvas.exit();
		}
	}

	public void pauseApp(){
		notifyPaused();
	}

	public void destroyApp(boolean unconditional){
		notifyDestroyed();
	}

	public void exit(){
		// The canvas thread is stopped before the reference is dropped, and canvas is null afterwards,
		// so request() must not be called after exit.
		canvas.stopThread();
		canvas=null;
		System.gc();
		destroyApp(true);
	}
	
}
