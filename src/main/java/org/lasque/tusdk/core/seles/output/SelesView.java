/*
 * Shows frames from a GL filter chain on screen by hosting a GLSurfaceView child set up for OpenGL
 * ES 2.0 and drawing each incoming framebuffer's texture as a textured quad. Work that needs the
 * GL context, such as building the pass-through shader and recomputing the quad, is queued through
 * runOnDraw and drained at the start of newFrameReady, on the thread that calls it. A frame
 * arrives as setInputRotation and setInputSize, then setInputFramebuffer, which locks the buffer,
 * then newFrameReady, which draws it with rotation-specific texture coordinates and unlocks it.
 * Layout size, input size and fill mode together set the quad's extent in updateVertices.
 */
package org.lasque.tusdk.core.seles.output;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.opengles.GL10;

import org.lasque.tusdk.core.seles.SelesContext;
import org.lasque.tusdk.core.seles.SelesEGLContextFactory;
import org.lasque.tusdk.core.seles.SelesFramebuffer;
import org.lasque.tusdk.core.seles.SelesGLProgram;
import org.lasque.tusdk.core.seles.filters.SelesFilter;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.RectHelper;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.image.ImageOrientation;
import org.lasque.tusdk.core.view.TuSdkViewInterface;

/**
 * Seles View
 */
public class SelesView extends FrameLayout implements SelesContext.SelesInput, SelesViewInterface,TuSdkViewInterface
{
	
	
	/**
	 * Child view that owns the GL surface; render mode, FPS and pause calls are forwarded to it.
	 */
	private SelesSurfaceView surfaceView;
	
	/**
	 * Tasks that need the GL context; added by runOnDraw and run in insertion order at the start
	 * of each newFrameReady that has input.
	 */
	private BlockingQueue<Runnable> drawQueue;
	
	/** 背景颜色 R */
	private float bgRed;
	/** 背景颜色 G */
	private float bgGreen;
	/** 背景颜色B */
	private float bgBlue;
	/** 背景颜色Alpha */
	private float bgAlpha = 1;
	
	/**
	 * Framebuffer waiting to be drawn; locked when set, then unlocked and cleared after drawing,
	 * so null means nothing is pending.
	 */
	private SelesFramebuffer inputFramebuffer;
	/**
	 * Chooses the texture coordinate table and, when transposed, swaps input width and height.
	 */
	protected ImageOrientation mInputRotation;
	private SelesFillModeType fillMode;
	
	/**
	 * Last valid laid-out size in pixels; used as the GL viewport and as the box the input is
	 * fitted into.
	 */
	private TuSdkSize layoutSize;
	

	/**
	 * Input frame size with rotation already applied; starts empty and also sizes captured
	 * bitmaps.
	 */
	private TuSdkSize inputSize = new TuSdkSize();
	
	/**
	 * Quad corners in clip space, rewritten in place by updateVertices; starts as the full-screen
	 * quad.
	 */
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureCoordBuffer;

	
	/**
	 * Stays null until the queued init task runs, and is set back to null if linking fails.
	 */
	SelesGLProgram shaderProgram;
	int positionAttribute, texCoordAttribute;
	int imageTextureUniform;
	
	public SelesView(Context context) {
		super(context);
		initView(context, null);
		
	}

	public SelesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public SelesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * 初始化GLSurfaceView
	 */
	protected void initView(Context context, AttributeSet attrs) {
		
		this.drawQueue = new LinkedBlockingQueue<Runnable>();
		this.surfaceView = new SelesSurfaceView(context, attrs);
		this.addView(this.surfaceView);
		// Client version and context factory must be set before setRenderer, as GLSurfaceView
		// requires.
		this.surfaceView.setEGLContextClientVersion(2);
		this.surfaceView.setEGLContextFactory(new SelesEGLContextFactory(2));
		
		this.layoutSize = new TuSdkSize();
		this.mInputRotation = ImageOrientation.Up;
		this.fillMode = SelesFillModeType.PreserveAspectRatio;
		
		this.vertexBuffer = SelesFilter.buildBuffer(fullScreenVertices);
		this.textureCoordBuffer = SelesFilter.buildBuffer(upTextureCoords);
		
		// Queued rather than run now because shader setup needs a current GL context; it runs at
		// the first drain in newFrameReady.
		this.runOnDraw(new Runnable() 
		{
			
			@Override
			public void run() {
				
				shaderProgram = SelesContext.program("attribute vec4 position;attribute vec4 inputTextureCoordinate;varying vec2 textureCoordinate;void main(){    gl_Position = position;    textureCoordinate = inputTextureCoordinate.xy;}",
						"varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;void main(){     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);}");
				
				// An already-initialised program is reused as is; a fresh one gets its attribute
				// names bound first, since they must be added before link to take effect.
				if (!shaderProgram.isInitialized())
				{
					shaderProgram.addAttribute("position");
					shaderProgram.addAttribute("inputTextureCoordinate");
					
					if (!shaderProgram.link())
					{
						TLog.i("Program link log: %s", shaderProgram.getProgramLog());
						TLog.i("Fragment shader compile log: %s", shaderProgram.getFragmentShaderLog());
						TLog.i("Vertex link log: %s", shaderProgram.getVertexShaderLog());
						// A null program stops onLayout from queuing vertex updates.
						shaderProgram = null;
						TLog.e("Filter shader link failed: %s", getClass());
						return;
					}
				}
				
				positionAttribute = shaderProgram.attributeIndex("position");
				texCoordAttribute = shaderProgram.attributeIndex("inputTextureCoordinate");
	            imageTextureUniform = shaderProgram.uniformIndex("inputImageTexture");

	            SelesContext.setActiveShaderProgram(shaderProgram);

	            GLES20.glEnableVertexAttribArray(positionAttribute);
	            GLES20.glEnableVertexAttribArray(texCoordAttribute);

			}
		});
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		TuSdkSize size = TuSdkSize.create(right - left, bottom - top);
		// Nothing to do when the size is unchanged or not a valid size, e.g. a pass with zero
		// width.
		if (size.equals(this.layoutSize) || !size.isSize()) return;
		
		this.layoutSize = size;
		// Before the shader exists no update is queued; the quad is then recomputed only by
		// setInputSize or setFillMode.
		if (this.shaderProgram != null)
		{
			this.runOnDraw(new Runnable() 
			{
				
				@Override
				public void run() {
					updateVertices();
				}
			});
		}
	}
	
	/**
	 * Worked example, if the helper returns the aspect-fit rect: a 1000x500 input in a 400x400
	 * layout gives a 400x200 rect, so PreserveAspectRatio yields width 400/400=1 and height
	 * 200/400=0.5, leaving bands above and below, while PreserveAspectRatioAndFill yields width
	 * 400/200=2 and height 400/400=1, spilling past the sides.
	 */
	final void updateVertices()
	{
		float heightScaling = 1.0f, 
			    widthScaling = 1.0f;
		
		TuSdkSize size = this.layoutSize.copy();
		
		Rect rect = RectHelper.makeRectWithAspectRatioInsideRect(inputSize, new Rect(0, 0, size.width, size.height));
		
		// Stretch, fit inside or fill.
		switch (this.fillMode) 
		{
			case Stretch:
				heightScaling = 1.0f;
				widthScaling = 1.0f;
				break;
	
			case PreserveAspectRatio:
				widthScaling = (float)rect.width()/size.width;
				heightScaling = (float)rect.height()/size.height;
				break;
	
			case PreserveAspectRatioAndFill:
				widthScaling = (float)size.height/rect.height();
				heightScaling = (float)size.width/rect.width();
				break;
		}
		
		// Corner order bottom-left, bottom-right, top-left, top-right forms a two-triangle strip
		// and matches the pair order of every texture coordinate table.
		float[] vertices = {
			-widthScaling, -heightScaling,
			widthScaling, -heightScaling,
			-widthScaling, heightScaling,
			widthScaling, heightScaling,
		};

		this.vertexBuffer.clear();
		// Position is reset to 0 so glVertexAttribPointer reads from the first value.
		this.vertexBuffer.put(vertices).position(0);
	}
	
	/**
	 * 设置渲染类
	 */
	public void setRenderer(GLSurfaceView.Renderer renderer)
	{
		if (renderer == null) return;
		this.surfaceView.setRenderer(renderer);
		// The mode is set only after the renderer is attached, and one render is then requested so
		// a first frame is drawn.
		this.setRenderModeDirty();
		this.requestRender();
	}
	
	/**
	 * 设置渲染FPS
	 */
	public void setRendererFPS(int fps)
	{
		this.surfaceView.setRendererFPS(fps);
	}

	/**
	 * 渲染FPS
	 */
	@Override
	public int getRendererFPS()
	{
		return this.surfaceView.getRendererFPS();
	}

	/**
	 * 请求立即渲染一帧
	 * 
	 * @see GLSurfaceView#requestRender()
	 * 
	 */
	public void requestRender()
	{
		this.surfaceView.requestRender();
	}

	/**
	 * 渲染模式
	 * 
	 * @see GLSurfaceView#getRenderMode()
	 * @return the rendering mode
	 */
	public int getRenderMode() 
	{
		return this.surfaceView.getRenderMode();
	}

	/**
	 * 设置渲染模式
	 * 
	 * @see GLSurfaceView#setRenderMode(int)
	 * @param renderMode
	 *            one of the GLSurfaceView#RENDERMODE_CONTINUOUSLY or GLSurfaceView#RENDERMODE_WHEN_DIRTY
	 */
	public void setRenderMode(int renderMode) 
	{
		this.surfaceView.setRenderMode(renderMode);
	}

	/**
	 * 设置渲染模式：RENDERMODE_CONTINUOUSLY
	 * 
	 * @see GLSurfaceView#RENDERMODE_CONTINUOUSLY
	 * @see GLSurfaceView#setRenderMode(int)
	 */
	public void setRenderModeContinuously() 
	{
		this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	/**
	 * 设置渲染模式：RENDERMODE_WHEN_DIRTY
	 * 
	 * @see GLSurfaceView#RENDERMODE_WHEN_DIRTY
	 * @see GLSurfaceView#setRenderMode(int)
	 */
	public void setRenderModeDirty()
	{
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * 继续渲染
	 */
	public void onResume()
	{
		this.surfaceView.onResume();
	}

	/**
	 * 暂停渲染
	 * 
	 * @see #onResume()
	 */
	public void onPause()
	{
		this.surfaceView.onPause();
	}
	
	 // 纹理图块
    private static final float[] upTextureCoords = {
        								0.0f, 1.0f,
        								1.0f, 1.0f,
        								0.0f, 0.0f,
        								1.0f, 0.0f,
      };
    
    /**
     * Each table gives four (s, t) pairs for the quad corners in vertex order; textureCoordinates
     * picks one by orientation.
     */
    private static final float[] rightTextureCoords = {
        									1.0f, 1.0f,
        									1.0f, 0.0f,
        									0.0f, 1.0f,
        									0.0f, 0.0f,
      };	
    
    private static final float[] leftTextureCoords = {
        									0.0f, 0.0f,
        									0.0f, 1.0f,
        									1.0f, 0.0f,
        									1.0f, 1.0f,
      };
    
    private static final float[] downMirroredTextureCoords = {
        									0.0f, 0.0f,
        									1.0f, 0.0f,
        									0.0f, 1.0f,
        									1.0f, 1.0f,
      };
    
    private static final float[] upMirroredTextureCoords = {
        									1.0f, 1.0f,
        									0.0f, 1.0f,
        									1.0f, 0.0f,
        									0.0f, 0.0f,
      };
    
      private static final float[] rightMirroredTextureCoords = {
        									1.0f, 0.0f,
        									1.0f, 1.0f,
        									0.0f, 0.0f,
        									0.0f, 1.0f,
      };
    
    private static final float[] leftMirroredTextureCoords = {
        									1.0f, 1.0f,
        									1.0f, 0.0f,
        									0.0f, 1.0f,
        									0.0f, 0.0f,
      };  
    
    private static final float[] downTextureCoords = {
        								1.0f, 0.0f,
        								0.0f, 0.0f,
        								1.0f, 1.0f,
        								0.0f, 1.0f,
      };
    
    /**
     * Same corner order, covering the whole viewport; the vertex data before any fill mode is
     * applied.
     */
    private static final float[] fullScreenVertices = { 
			-1.0f, -1.0f,  
			1.0f,-1.0f, 
			-1.0f, 1.0f,
			1.0f, 1.0f,
	  };  
    
    /**
     * 将输入纹理渲染到视图
     * 
     * @param vertexBuffer
     *            顶点
     * @param textureBuffer
     *            材质顶点
     */
    public void renderToTexture(FloatBuffer vertexBuffer, FloatBuffer textureBuffer)
    {
    	 // Expects a linked shaderProgram and a set inputFramebuffer.
    	 SelesContext.setActiveShaderProgram(this.shaderProgram);
 		
 		 // Framebuffer 0 is the window surface, so the quad is drawn to screen over the whole
 		 // laid-out view.
 		 GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
 		 GLES20.glViewport(0, 0, this.layoutSize.width, this.layoutSize.height);
        
         // 设置背景色
         GLES20.glClearColor(this.bgRed, this.bgGreen, this.bgBlue, this.bgAlpha);
         // Clearing first leaves the background colour wherever the quad does not reach, e.g.
         // letterbox bands.
         GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
         
         // Texture unit 4 is used, and the sampler uniform set below must name the same unit.
         GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 4);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.inputFramebuffer.getTexture());
         GLES20.glUniform1i(this.imageTextureUniform, 4);
 
         GLES20.glVertexAttribPointer(this.positionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
         GLES20.glVertexAttribPointer(this.texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
         
         GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
 		 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0); 
         // Releases the lock taken in setInputFramebuffer; clearing the field makes later
         // newFrameReady calls return early until a new framebuffer arrives.
         this.inputFramebuffer.unlock();
         this.inputFramebuffer = null;	
    }
	
	/**
	 * 根据方向获取纹理坐标
	 */
	public static float[] textureCoordinates(ImageOrientation rotationMode)
	{
		if (rotationMode == null) 
		{
			rotationMode = ImageOrientation.Up;
		}
		 
		// Returns the shared static table itself, so callers must copy it rather than modify it.
		switch (rotationMode) 
		{
			case Down:
			    return downTextureCoords;
			case Right:
			    return rightTextureCoords;
			case Left:
			    return leftTextureCoords;
			case UpMirrored:
			    return upMirroredTextureCoords;
			case DownMirrored:
			    return downMirroredTextureCoords;
			case RightMirrored:
			    return rightMirroredTextureCoords;
			case LeftMirrored:
			    return leftMirroredTextureCoords;
			// Up and any other orientation use the unrotated coordinates.
			default:
			    return upTextureCoords;
	   }
	}
	

	/**
	 * 获取支持的最大输出尺寸
	 */
	public TuSdkSize maximumOutputSize()
	{
		// Uses the view's current size, falling back to the last laid-out size when that is not
		// valid.
		TuSdkSize size = TuSdkSize.create(this.getWidth(), this.getHeight());
		return !size.isSize()?this.layoutSize:size;
	}
	
	/**
	 * 输出视图尺寸
	 */
	public TuSdkSize getSizeInPixels()
	{
		// Prefers a copy of the laid-out size; the fallback may return layoutSize itself.
		return this.layoutSize != null && this.layoutSize.isSize()?this.layoutSize.copy():this.maximumOutputSize();
	}
	
	@Override
	public boolean isCreatedSurface()
	{
		return surfaceView.isCreated();
	}
	
	@Override
	public int nextAvailableTextureIndex() 
	{
		// A single input slot, so the textureIndex passed to the setters is ignored.
		return 0;
	}
	
	@Override
	public void setInputSize(TuSdkSize newSize, int textureIndex)
	{
		// Null or invalid sizes leave inputSize unchanged.
		if ( newSize == null || !newSize.isSize() )
		{
			return;
		}
		
		TuSdkSize rotatedSize = newSize.copy();
		// Reads the rotation already set, so setInputRotation must come first; e.g. 1280x720 under
		// a transposed rotation is stored as 720x1280.
		if (this.mInputRotation.isTransposed())
		{
			rotatedSize.width = newSize.height;
			rotatedSize.height = newSize.width;
		}
		
		if ( this.inputSize.equals(rotatedSize))
		{
			return;
		}
		
		this.inputSize = rotatedSize;
		// Called directly, not queued, so vertexBuffer is written on the caller's thread.
		this.updateVertices();
	}
	
	@Override
	public void setInputFramebuffer(SelesFramebuffer newInputFramebuffer, int textureIndex)
	{
		// A null buffer is ignored, leaving any held framebuffer in place.
		if (newInputFramebuffer == null) return;
		
		this.inputFramebuffer = newInputFramebuffer;
		// Stays locked until renderToTexture unlocks it after drawing.
		this.inputFramebuffer.lock();
	}
	
	  protected void runOnDraw(final Runnable runnable) {
	        // Null tasks are dropped, since LinkedBlockingQueue rejects null.
	        synchronized (drawQueue) {
	            if (runnable != null) {
	                drawQueue.add(runnable);
	            }
	        }
	    }
	  
	  /**
	     * Queues the task to run on the GL thread before the next frame is drawn.
	     **/
	    @Override
	    public void mountAtGLThread(final Runnable runnable){
	        runOnDraw(runnable);
	    }
	
	@Override
	public boolean wantsMonochromeInput() 
	{
		// Full-colour input is always requested, so the monochrome setter below does nothing.
		return false;
	}
	
	@Override
	public void setCurrentlyReceivingMonochromeInput(boolean newValue) 
	{

	}
	
	public ImageOrientation getInputRotation() 
	{
		return this.mInputRotation;
	}
	
	@Override
	public void setInputRotation(ImageOrientation newInputRotation, int textureIndex)
	{
		// Takes effect on the next frame's texture coordinates and on the next setInputSize.
		this.mInputRotation = newInputRotation;
	}

	/**
	 * 视图填充模式
	 * 
	 * @return fillMode
	 */
	public SelesFillModeType getFillMode() 
	{
		return fillMode;
	}
	
	/**
	 * 设置视图填充模式
	 * 
	 * @param mode
	 *            填充区域拉伸的显示模式
	 */
	public void setFillMode(SelesFillModeType mode) 
	{
		if ( mode == null )
		{
			return;
		}
		this.fillMode = mode;
		// Queued so the quad is recomputed during the next frame's drain.
		runOnDraw(new Runnable() 
		{
			
			@Override
			public void run() {
				updateVertices();
			}
		});
	}
	
	public void setBackgroundColor(float red, float green, float blue, float alpha)
	{
		// Read by glClearColor on every render, so a change shows on the next frame; alpha
		// defaults to 1 and the other channels to 0.
		this.bgRed = red;
		this.bgGreen = green;
		this.bgBlue = blue;
		this.bgAlpha = alpha;
	}
	
	@Override
	public void newFrameReady(int frameTime)
	{
		// Without input nothing is drawn and queued tasks keep waiting.
		if (this.inputFramebuffer == null) return;
		
		// Tasks added while draining also run in this pass; isEmpty is checked first so take does
		// not wait on an empty queue.
		while (!this.drawQueue.isEmpty()) 
		{
            try {
				this.drawQueue.take().run();
			} catch (InterruptedException e) {
				TLog.e(e,"SelesView: %s", getClass());
			}
        }
		
		this.textureCoordBuffer.clear();
		// Refilled each frame so a rotation change shows on the next draw.
		this.textureCoordBuffer.put(textureCoordinates(this.mInputRotation)).position(0);
		this.renderToTexture(this.vertexBuffer, this.textureCoordBuffer);
	}

	@Override
	public void loadView() 
	{
		
	}
	

	@Override
	public void viewDidLoad() {

		
	}

	@Override
	public void viewNeedRest() 
	{

		
	}

	@Override
	public void viewWillDestory() 
	{
		// Render-on-demand stops continuous redraws while the view is torn down.
		this.setRenderModeDirty();
	}

	@Override
	public void endProcessing() {

		
	}

	@Override
	public boolean isShouldIgnoreUpdatesToThisTarget() 
	{

		return false;
	}
	
	public Bitmap imageFromCurrentlyProcessedOutput()
	{
		// Sized from the rotated input size, so setInputSize must have run before a capture.
		final Bitmap bitmap = Bitmap.createBitmap(inputSize.width, inputSize.height, Bitmap.Config.ARGB_8888);
		final Semaphore semaphore = new Semaphore(0);
		
		// The read runs during the next drain in newFrameReady, before that frame's quad is drawn,
		// and reads from whatever framebuffer is bound at that moment.
		this.runOnDraw(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				TLog.d("image capture");
				GL10 gl = SelesContext.currentGL();
				if(gl != null){
					IntBuffer ib = IntBuffer.allocate(bitmap.getWidth() * bitmap.getHeight());
		            gl.glReadPixels(0, 0, bitmap.getWidth(), bitmap.getHeight(), GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
		          	bitmap.copyPixelsFromBuffer(ib);
		         }
				
				// Released even when no GL is current, so the caller is not left waiting; the
				// bitmap then stays blank.
				semaphore.release();
			}
		});
		
		this.requestRender();
		
		try {
			// Blocks until the queued task runs, which needs a newFrameReady call with input on
			// another thread; calling this on that thread would make it wait on itself.
			semaphore.acquire();
		} catch (InterruptedException e) {
			// On interrupt the bitmap is returned, possibly unfilled.
			TLog.e(e,"imageFromCurrentlyProcessedOutput");
		}
		
		return bitmap;
	}
	

	/**
	 * 视图填充模式
	 */
	public enum SelesFillModeType {
		/**
		 * 拉伸显示
		 */
		Stretch,
		/**
		 * 保持比例，如果宽高不符合比例，背景留空
		 */
		PreserveAspectRatio,
		/**
		 * 保持比例，如果宽高不符合比例，内容区域填充整个视图
		 */
		PreserveAspectRatioAndFill;
	}
}
