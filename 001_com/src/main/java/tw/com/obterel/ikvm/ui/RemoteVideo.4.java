package tw.com.obterel.ikvm.ui;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.List;
import java.util.TimerTask;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.ikvm.bean.KVMInfoRepository;
import tw.com.obterel.ikvm.bean.MouseMode;
import tw.com.obterel.ikvm.bean.OptionInfo;
import tw.com.obterel.ikvm.bean.YUVMode;

public class RemoteVideo extends JPanel implements MouseInputListener, MouseWheelListener {
    
    public String titleLabel = "";

    private int quickCursorRate = 0;
    private boolean replayRecord = false;

    private Viewer parent;
    
    private RemoteVideo self;       
    
    private Dimension resolution;
    
    private InfoRepository infoRepository;  
    private KVMInfoRepository kvmInfoRepository;
    
    private int resWidth;
    private int resHeight;
    
    private int rawData[];
    private int mergeRawData[];
    private int cursorPosition[];
    private ByteBuffer frameBuffer;
    private ByteBuffer cursorBuffer;
    
    private int mouseState;
    private int refreshRate;
    private double refreshTime;
    public boolean adjustSize;
    private boolean shown;
    private boolean noSignal;

    private boolean doDecode;

    private int lastX;
    private int lastY;
    
    private int recordTime;

    private Thread quickCursorThread;
    public ToolBarWindow toolbar;
    
    private keyInfo pressedKey;
    private keyInfo taskKey;
    
    private boolean stepFrame = false;
    private boolean stopRender = false;
    
    public List<Rectangle> arrayList;
    public boolean fullFrameUpdate;
    
    private TimerTask keepAliveTask;

    // vars to prevent mouse messing cursor in SINGLE_MOUSE_MODE
    private int smm_cursor_hide = 0;
    public int delta_x;
    public int delta_y;
    private Object protocolLock;
    private boolean keyboardMouseEnabled;
    private boolean resStable = false;
    /**
     * Waits through BlockThreadWithAbnormalConnect before sending the acknowledgement, as the
     * other background tasks do.
     */
    private class keepAliveTask extends TimerTask{
        public void run() {            
            BlockThreadWithAbnormalConnect();
            sendKeepAliveAck();
        }
    }
    
        public void mouseWheelMoved(MouseWheelEvent whe){
                        
            // The wheel carries no position of its own, so the last position and button state from
            // mouse events are reused.
            mouseAction(lastX, lastY, mouseState, whe.getWheelRotation());
            whe.consume();
        }
        
    private void doMouseAction(MouseEvent me) {
        MouseMode mode = kvmInfoRepository.getOptinoInfo().getMouseMode();
        // Mouse input is sent only while mouse toggling is on and never during playback.
        if(!kvmInfoRepository.getOptinoInfo().isToogleMouse()) {            
            return;
        }
        if(kvmInfoRepository.getOptinoInfo().isPlayback()) {
            return;
        }
        Dimension dim = this.getSize();
        Dimension remote = this.getPreferredSize();
        double scale = kvmInfoRepository.getOptinoInfo().getImageScale();
        double m = scale / 100;
        int offsetX = (int)(dim.getWidth() - remote.getWidth());
        int offsetY = (int)(dim.getHeight() - remote.getHeight());
        // The image is centered when the panel is larger than it. When the panel is smaller, the
        // offset is 0.
        offsetX = offsetX < 0 ? 0 : (offsetX / 2);
        offsetY = offsetY < 0 ? 0 : (offsetY / 2);
        lastX = me.getX() - offsetX;
        lastY = me.getY() - offsetY;
        Rectangle rect = new Rectangle();
        rect.x = offsetX;
        rect.y = offsetY;
        rect.width = remote.width;
        rect.height = remote.height;
        // Divides by the scale to get remote coordinates. For example, at scale 50 a panel x of
        // 300 becomes 600.
        int x = isAdjustSize()?(int)((float)lastX / m) : lastX;
        int y = isAdjustSize()?(int)((float)lastY / m) : lastY;
        // The hit test uses raw event coordinates against the centered image. Events in the border
        // are consumed but never sent.
        if(rect.contains(me.getX(), me.getY())) {
            // a hidden single-mode cursor is driven by the stored deltas instead of the pointer position
            if((1 == smm_cursor_hide) && (mode.compareTo(MouseMode.SINGLE) == 0)) {
                mouseAction(delta_x, delta_y, mouseState, 0);
           } else if((mode.compareTo(MouseMode.ABSOLUTE)==0) || (mode.compareTo(MouseMode.NORMAL)==0)) {
                mouseAction(x, y, mouseState, 0);
            }
        }
        me.consume();
    }

    public void CheckAndReleaseSingleMouse() {
        MouseMode mode = kvmInfoRepository.getOptinoInfo().getMouseMode();        
        if((1 == smm_cursor_hide) && (mode.compareTo(MouseMode.SINGLE) == 0)) {            
            smm_cursor_hide = 0;
            SetOrgMousePosition();
            self.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            // Flips shown to match the cursor being restored here.
            shown = !shown;  
        }
    }

        /**
         * keyPressed 1 dispatches a press of the Windows key on this panel and 0 a release. Any
         * other value dispatches nothing.
         */
        public void genKeyEvent(int virtualKey, int keyPressed) {
            switch(keyPressed) {
                case 0:
                    KeyEvent ke = new KeyEvent(self,KeyEvent.KEY_RELEASED,System.currentTimeMillis(),0,KeyEvent.VK_WINDOWS,KeyEvent.CHAR_UNDEFINED);
                    self.dispatchEvent(ke);
                    break;
                case 1:
                    ke = new KeyEvent(self,KeyEvent.KEY_PRESSED,System.currentTimeMillis(),0,KeyEvent.VK_WINDOWS,KeyEvent.CHAR_UNDEFINED);
                    self.dispatchEvent(ke);
                    break;
            }
       }
    
    /**
     * Copies the remote's quality, YUV mode and mouse mode into the options using the inverse of
     * OptionTask's codes. Unknown codes leave the current setting unchanged.
     */
    private void syncInfo() {
        int level = 0;
        int mode = 0;
       
        level = getScreenLevel();      
        kvmInfoRepository.getOptinoInfo().setImageQuality(level);
        
        mode = getScreenMode();
        switch(mode){
        case 422:
            kvmInfoRepository.getOptinoInfo().setYuvMode(YUVMode.YUV420);
            break;
        case 444:
            kvmInfoRepository.getOptinoInfo().setYuvMode(YUVMode.YUV444);
            break;
        default:           
        }
        
        mode = getMouseMode();       
        switch(mode) {
        case 1:
            kvmInfoRepository.getOptinoInfo().setMouseMode(MouseMode.ABSOLUTE);
            break;
        case 2:
            kvmInfoRepository.getOptinoInfo().setMouseMode(MouseMode.NORMAL);
            break;
        case 3:
            kvmInfoRepository.getOptinoInfo().setMouseMode(MouseMode.SINGLE);
            break;
        default:
        	
        }            
    }    
    
    /**
     * Draws directly outside paint. getGraphics returns null when the panel is not displayable,
     * and the obtained Graphics is disposed here.
     */
    public void clearPanel() {
        Graphics g = self.getGraphics();
        if(g != null) {
            g.clearRect(0, 0, self.getWidth(), self.getHeight());
            g.dispose();
        }
    }

    /**
     * Queues a changed block for the decode thread, which drains arrayList and converts block
     * units to pixels.
     */
    private void addClipBounds(int x, int y, int width, int height) {
        // (-1, -1) marks a full frame update
        if (x == -1 && y == -1) {
            fullFrameUpdate = true;
        } else {
            Rectangle rect = new Rectangle(x, y, width, height);
            arrayList.add(rect);
        }
    }
    
    /**
     * Decodes frames, copies changed blocks into rawData and mergeRawData, repaints, and paces
     * itself by the option settings.
     */
    private class DecodeThread implements Runnable {

        public void run() {                      
            boolean isNotZeroBlock = true;
            long begin = 0;
            int result = -1;

            int evt_ignore_cnt = 0;

            refresh();
            updateInfo();
            updateImage();            
            
            while (doDecode) {

                // A step request lets this pass run, then parks the loop at the stopRender wait
                // below until stopRender is cleared.
                if(stepFrame) {
                    stopRender = true;
                    stepFrame = false;
                }

                begin = System.currentTimeMillis();

                isNotZeroBlock = false;
                
                // The first int of the cursor buffer selects the cursor path for this pass.
                IntBuffer cursorRgbBuffer = cursorBuffer.asIntBuffer(); 
                cursorRgbBuffer.get(cursorPosition);

                if (replayRecord) {
                    synchronized (protocolLock) {
                        result = runImage();
    
                        if (result == 0)
                            isNotZeroBlock = true;
                        else
                            isNotZeroBlock = false;
                    }
                } else { // not replayRecord

                    synchronized (protocolLock) {
                        evt_ignore_cnt = 0;
                        // Result 4 is retried up to 4000 times while protocolLock is held, so
                        // every other user of the lock waits for the whole burst.
                        do{
                            result = runImage();

                            // while the cursor is hidden, request one decode after repeated empty results
                            if(cursorPosition[0] == 1) {
                                if ((result == 4) && (evt_ignore_cnt == 10)) {
                                    getDecodeImage(-2);
                                }
                            } else {
                                if(parent.menuRecording != null)
                                parent.menuRecording.setEnabled(true);
                            }
                            evt_ignore_cnt++;
                        } while((result == 4) && (evt_ignore_cnt < 4000));
                    }
    
                    if(cursorPosition[0] == 1) {
                        // Only results 0 and -1 are handed to getDecodeImage. Any other result
                        // counts as an empty pass.
                        if (result == 0  || result == -1) {                        
                            getDecodeImage(result);
                            isNotZeroBlock = true;                               
                        }
                        else isNotZeroBlock = false;
                    } else {                    
                        // Other results leave isNotZeroBlock at the false set before decoding.
                        if(result == 0) isNotZeroBlock = true;
                        if(result == -1) isNotZeroBlock = false;                                                                            
                    }
                }
                
                // Blocks queued while there is no signal are discarded so they are never painted.
                if (noSignal) 
                    arrayList.clear();

                if(noSignal || !isNotZeroBlock) ++refreshRate;                    
                else {

                    if (fullFrameUpdate) {
                        fullFrameUpdate = false;                        
                        // rawData is refreshed from the frame buffer only when the resolution is
                        // stable. Otherwise the previous rawData is copied into mergeRawData and
                        // repainted.
                        if (resStable)
                        frameBuffer.asIntBuffer().get(rawData,0,resWidth*resHeight);
                        System.arraycopy(rawData, 0, mergeRawData, 0, rawData.length);                        
                        self.repaint();

                    } else {                    
                        IntBuffer rgbBuffer = frameBuffer.asIntBuffer();                
                        Rectangle rect;
                        Rectangle dirtyRegion = null;
                        // The queue is drained from the front, so blocks are copied in arrival
                        // order.
                        while (!arrayList.isEmpty()) {
                            rect = arrayList.remove(0);
                            // a block outside the current resolution drops the pending updates
                            if ((rect.y*rect.width)>resolution.height || (rect.x*rect.height)>resolution.width ) {
                                arrayList.clear();
                                continue;
                            }
                            
                            int tmpWidth = resolution.width;
                            // On platform version 89 the row stride is capped at 1280 pixels, the
                            // same width limit ResetTask reports as out of resolution.
                            if (infoRepository.getPlatformInfo().getPlatformVer()==89) {
                                if (tmpWidth > 1280)
                                    tmpWidth = 1280;
                            }                                                            
                            // Start index of the block in the frame, with rect.x and rect.y still
                            // in block units and rect.width as the block edge. For example,
                            // 16-pixel blocks at column 2, row 3 of a frame with a 1024-pixel
                            // stride start at 3*16*1024 + 2*16 = 49184.
                            int base = rect.y * rect.width * tmpWidth + rect.x * rect.width;
                            // Each block row is copied separately, then base moves down one frame
                            // row by the stride, because block rows are not contiguous in the
                            // buffer.
                            for (int i = 0; i < rect.height; i++) {
                                rgbBuffer.position(base);                                    
                                rgbBuffer.get(rawData, base, rect.width);                                    
                                System.arraycopy(rawData, base, mergeRawData, base, rect.width);
                                base += tmpWidth;
                            }
                            
                            // Converts the block to pixel coordinates in place. This must run
                            // after the copy loop above, which needs block units.
                            int absoluteX = rect.x * rect.width;
                            int absoluteY = rect.y * rect.height;
                            rect.x = absoluteX;
                            rect.y = absoluteY;                    
                            // All drained blocks are merged into one bounding rectangle, so each
                            // pass issues a single repaint.
                            if (dirtyRegion == null) {                        
                                dirtyRegion = (Rectangle) rect.clone();
                            } else {
                                dirtyRegion = dirtyRegion.union(rect);
                            }
                        }

                        if (dirtyRegion != null) {     
                            double scale = kvmInfoRepository.getOptinoInfo().getImageScale();
                            
                            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                            GraphicsDevice gs = ge.getDefaultScreenDevice();            
                            // In full-screen mode the image is drawn unscaled, so the dirty region
                            // is mapped 1:1.
                            if (gs.getFullScreenWindow() != null) {
                                scale = 100;
                            }
                                                    
                            double m = scale / 100;
                            Dimension dim = RemoteVideo.this.getSize();
                            Dimension remote = RemoteVideo.this.getPreferredSize();
                            int offsetX = (int)(dim.getWidth() - remote.getWidth());
                            int offsetY = (int)(dim.getHeight() - remote.getHeight());
                            offsetX = offsetX < 0 ? 0 : (offsetX / 2);
                            offsetY = offsetY < 0 ? 0 : (offsetY / 2);
                            // Maps the pixel region into panel coordinates. For example, at scale
                            // 50 a region at x=200 in a 1000-wide panel showing an 800-wide image
                            // lands at 200*0.5 + 100 = 200.
                            dirtyRegion.setLocation((int)(dirtyRegion.x * m) + offsetX, (int)(dirtyRegion.y * m) + offsetY);
                            dirtyRegion.setSize((int)(dirtyRegion.width * m), (int)(dirtyRegion.height * m));
                            self.repaint(dirtyRegion);
                                                        
                        } else {
                            refreshRate++;                    
                        }
                    }
                }                                
                
                long end = System.currentTimeMillis();            
                long spent = end - begin;
                // Playback is paced at a fixed 10 fps, which is 100 ms per pass less the time
                // already spent.
                if(kvmInfoRepository.getOptinoInfo().isPlayback()) {
                	long fps = 10;
                    long interval = 1000 / fps;
                    if(interval > spent) {
                        try {
                            Thread.sleep(interval - spent);
                        } catch (InterruptedException ie){
                                ie.printStackTrace();
                        }
                    }
                } else if(kvmInfoRepository.getOptinoInfo().isFpsControl()) {
                    // getFps() must be nonzero, because 0 would throw ArithmeticException here.
                    // For example, 25 fps gives 40 ms, so a 15 ms pass sleeps 25 ms.
                    long fps = kvmInfoRepository.getOptinoInfo().getFps();
                    long interval = 1000 / fps;
                    if(interval > spent) {
                        try {
                            Thread.sleep(interval - spent);
                        } catch (InterruptedException ie){
                                ie.printStackTrace();
                        }
                    }
                }
                
                // Polls every 500 ms while rendering is stopped.
                while(stopRender) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
            }
        }
    }

    private class CatchThread implements Runnable {                  
        
        public void run() {
            BlockThreadWithAbnormalConnect();
            catchLoop();
        }
    }
    
    /**
     * While the cursor flag is 1, it runs runImage under protocolLock every 50 ms. Otherwise it
     * rechecks every second, and during replay it only sleeps. An interrupt ends the loop.
     */
    private class quickCursorThread implements Runnable {                  
        
        public void run() {
            int result = -1;
            BlockThreadWithAbnormalConnect();
            try{
                while (doDecode) {

                    if (replayRecord) {
                        quickCursorThread.sleep(50);
                    } else {                
                        IntBuffer cursorRgbBuffer = cursorBuffer.asIntBuffer(); 
                        cursorRgbBuffer.get(cursorPosition);
                        if(cursorPosition[0] == 1) {                        
                            synchronized (protocolLock) {
                                result = runImage();    
                            }
                        }

                        if(cursorPosition[0] == 1) {
                            quickCursorThread.sleep(50);
                        } else {
                            quickCursorThread.sleep(1000);
                        }
                    }
                }
            } catch (InterruptedException e) {
            
            }
        }
    }
    
    /**
     * Sends the held key again, then marks pressedKey as fired.
     */
    private class repeatKeyTask extends TimerTask {

        public void run() {
            BlockThreadWithAbnormalConnect();
            keyboardActionWithHold(taskKey.virtualKey, taskKey.scanKey, taskKey.extendedKey, 1, 0, 0, 0);                
            pressedKey.isFired = true;
        }        
    }
    
    /**
     * Runs only when the options have changed. It maps the enums back to protocol codes, leaving 0
     * when no mapping matches.
     */
    private class OptionTask extends TimerTask {

        private int level;
        private int qualityMode;
        private int mouseMode;
        private GraphicsEnvironment ge;
        private GraphicsDevice gs;

        public void run() {
            OptionInfo optionInfo = kvmInfoRepository.getOptinoInfo();
            if(optionInfo.isOptionChanged()) {
                level = optionInfo.getImageQuality();
                qualityMode = 0;
                mouseMode = 0;
                switch(optionInfo.getYuvMode()){
                case YUV420:
                    qualityMode =  422;
                    break;
                case YUV444:
                    qualityMode = 444;
                    break;
                default:
                }
                switch(optionInfo.getMouseMode()) {
                case ABSOLUTE:
                    mouseMode = 1;
                    break;
                case NORMAL:
                    mouseMode = 2;
                    break;
                case SINGLE:
                    mouseMode = 3;
                    break;
                default:
                }
               
                // With auto-resize on, the window is not user-resizable. Resizing is skipped in
                // full-screen mode.
                parent.setResizable(!optionInfo.isAutoResizeWindow());                
                if(optionInfo.isAutoResizeWindow()) {
                    ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                    gs = ge.getDefaultScreenDevice();            
                    if (gs.getFullScreenWindow() == null){
                        try {    
                            adjustSize();
                            resetToolbarLocation();
                        } catch(Exception e) { e.printStackTrace();}
                    }
                }
                RemoteVideo.this.repaint();    
                // Screen quality is sent only when image options changed, and that flag is cleared
                // separately from the general one.
                if (kvmInfoRepository.getOptinoInfo().isImageOptionChanged()) {
                    self.changeScreenInfo(level, qualityMode);
                    kvmInfoRepository.getOptinoInfo().setImageOptionChanged(false);                    
                }
                setMouseMode(mouseMode);                
                optionInfo.setOptionChanged(false);
            }
        }
        
        
    }
     
     /**
      * Rebuilds the window title on each run and resets the counters, so the FPS shown covers one
      * interval.
      */
     private class ResetTask extends TimerTask {

        public void run() {           
            String title = "Java iKVM Viewer v1.69.20 [" + titleLabel + "] ";
            String str = infoRepository.getConnInfo().getHostName();
            String dotStr = null;
            recordTime++;
            if(!keyboardMouseEnabled) str += " - Video Only";
            if(infoRepository.getPlatformInfo().getPlatformVer() == 89)
                if((resWidth > 1280) || (resHeight > 1024)) 
                    str += " - Out of Resolution";
            // The dots cycle with recordTime. For example, recordTime 4 gives 4%3 = 1, which is
            // "..".
            switch(recordTime%3) {
                case 0 :
                   dotStr = ".";
                   break;
                case 1 :
                   dotStr = "..";
                   break;
                case 2 :
                   dotStr = "...";
                   break;
                default :
                   dotStr = "";
            }
            if(noSignal) {
                str += " - No Signal";
                if(toolbar != null)
                    toolbar.tipLabel.setText("No Signal");
            }
            else if(quickCursorRate> 0) str += " - Resolution " + resWidth + " X " + resHeight + " - FPS " + Math.min(self.getFPS(), refreshRate) + " QuickCursor " + quickCursorRate + " - FPS ";
            else str += " - Resolution " + resWidth + " X " + resHeight + " - FPS " + Math.min(self.getFPS(), refreshRate);

            if(kvmInfoRepository.getOptinoInfo().isRecording()) str += " - Recording" + dotStr; 
            
            parent.setTitle(title + str);
            
            resetFPS();          
            
            // reset counter
            refreshRate = 0;
            refreshTime = 0.0;
            quickCursorRate = 0;
        }
        
    }
     
    private class StopRecordTask extends TimerTask {

        public void run() {    
                toolbar.recStopItem.doClick();                            
                JOptionPane.showMessageDialog(null, "Stop recording automatically");                       
        }

    }     
}
