/*
 * Draws a stack of image layers as one full-screen quad through GLES20, using a shader chosen by
 * layer count that blends the textures, and shifts each layer's texture coordinates to create a
 * parallax effect. setLayers and setSurfaceSize only record input and clear the ready flag. The
 * next draw then sees ready is false and calls loadTextures, which decodes and uploads each image,
 * builds LayerData entries, links the program and notifies the listener. setTranslation later
 * updates each layer's current offset, and draw turns that offset into texture coordinates every
 * frame. The volatile flags and layersVersion let inputs change between frames while a load is
 * under way.
 */
package com.brivirel.wallpapers.gl2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.animation.DecelerateInterpolator;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LayeredWallpaperRenderer {
   /**
    * Corners of a full-screen quad in clip space as x,y pairs: bottom-left, bottom-right,
    * top-left, top-right.
    */
   private static final float[] QUAD_VERTICES = {-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
   /**
    * Two triangles, (0,1,2) and (1,3,2), that together cover the quad.
    */
   private static final short[] QUAD_INDICES = {0, 1, 2, 1, 3, 2};
   /**
    * Process-wide counter that hands out texture units; it advances the static currentTextureSlot,
    * so every renderer instance shares it.
    */
   @Deprecated
   public static final LayeredWallpaperRenderer.TextureSlotCounter slotCounter = new LayeredWallpaperRenderer.TextureSlotCounter(null);
   /**
    * Last texture unit handed out by the counter; loadTextures resets it to 0 before each load.
    */
   private static int currentTextureSlot;
   /**
    * Image file paths as given to setLayers, in the caller's order; only loadTextures reads them.
    */
   private final CopyOnWriteArrayList<String> layerPaths;
   /**
    * One entry per loaded texture, in reverse path order; each load rebuilds it, and draw and
    * setTranslation read it.
    */
   private final CopyOnWriteArrayList<LayeredWallpaperRenderer.LayerData> layers;
   private final DecelerateInterpolator interpolator;
   private int surfaceWidth;
   private int surfaceHeight;
   /**
    * Margin in pixels of the last path's layer; each earlier path adds offsetStepPx more, see
    * layerOffsetPx.
    */
   private final int baseOffsetPx;
   private final int offsetStepPx;
   private FloatBuffer vertexBuffer;
   private ShortBuffer indicesBuffer;
   private volatile Integer vertexShader;
   private volatile Integer fragmentShader;
   private volatile Integer program;
   /**
    * Set by initBuffers; draw needs both this and ready to be true before it renders.
    */
   private volatile boolean buffersReady;
   private volatile boolean ready;
   /**
    * True while a load is under way, or after a load found no paths; it stops draw from starting a
    * second load.
    */
   private volatile boolean loading;
   /**
    * Bumped by setLayers so that a load overtaken by new paths does not mark itself ready.
    */
   private volatile int layersVersion;
   private LayeredWallpaperRenderer.OnTexturesLoadedListener listener;
   private final Context context;

   public LayeredWallpaperRenderer(Context context, int baseOffsetPx, int offsetStepPx) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      this.context = context;
      this.baseOffsetPx = baseOffsetPx;
      this.offsetStepPx = offsetStepPx;
      this.layers = new CopyOnWriteArrayList<>();
      this.layerPaths = new CopyOnWriteArrayList<>();
      this.interpolator = new DecelerateInterpolator();
   }

   public static final void setCurrentTextureSlot(int slot) {
      currentTextureSlot = slot;
   }

   public static final int getCurrentTextureSlot() {
      return currentTextureSlot;
   }

   /**
    * Reports whether the current layers are uploaded and the program linked, that is, whether draw
    * will render rather than load.
    */
   public final boolean onTexturesLoaded() {
      return this.ready;
   }

   public final void setListener(LayeredWallpaperRenderer.OnTexturesLoadedListener listener) {
      this.listener = listener;
   }

   public final void onSurfaceCreated() {
      this.initBuffers();
   }

   /**
    * Clears both flags so the next draw reloads, and frees the program, shaders and textures; the
    * layers list keeps its old entries until that load clears it.
    */
   public final void invalidate() {
      this.ready = false;
      this.loading = false;
      this.deleteGlObjects();
      this.deleteTextures();
   }

   /**
    * Stores a new path list; the version bump lets a running load detect the change, and clearing
    * loading lets the next draw start a fresh load.
    */
   public final void setLayers(List<String> layers) {
      Intrinsics.checkParameterIsNotNull(layers, "layers");
      this.layersVersion++;
      this.ready = false;
      this.loading = false;
      this.layerPaths.clear();
      this.layerPaths.addAll(layers);
   }

   /**
    * Renders the quad when buffers and textures are ready and otherwise starts loading, so the
    * first draw after a change of layers or size draws nothing.
    */
   public final void draw() {
      if(this.buffersReady && this.ready) {
         Integer program = this.program;
         // If the program is missing, nothing is drawn and no load is started.
         if(program != null) {
            int programHandle = program.intValue();
            int positionAttribute = GLES20.glGetAttribLocation(programHandle, "a_position");
            GLES20.glEnableVertexAttribArray(positionAttribute);
            FloatBuffer vertexBuffer = this.vertexBuffer;
            if(vertexBuffer == null) {
               Intrinsics.throwUninitializedPropertyAccessException("vertexBuffer");
            }

            // Stride 8 is two four-byte floats.
            GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
            List<Integer> textureAttributes = new ArrayList<>();

            // Each layer has its own attribute and sampler, named by its index, and these names
            // must match the ones in the chosen shader.
            for(LayeredWallpaperRenderer.LayerData layer : this.layers) {
               int textureAttribute = GLES20.glGetAttribLocation(programHandle, "a_textureCoordinate_" + layer.getIndex());
               // Converts the pixel offset from setTranslation to texture units; the coordinates
               // below give the quad's bottom vertices a v near 1 and its top vertices a v near 0,
               // because texImage2D stores the bitmap's top row at t = 0.
               Pair<Float, Float> currentOffset = this.normalizeTranslation(layer.getCurrentOffsetX(), layer.getCurrentOffsetY(), layer.getWidth(), layer.getHeight());
               // Margin as a fraction, offsetPx / size / 2: 20 px on a 1100 px wide texture gives
               // about 0.0091, so u runs from 0.0091 to 0.9909. setTranslation keeps the current
               // offset at or below offsetPx, so the shift never exceeds this margin and the
               // coordinates stay within 0..1.
               Pair<Float, Float> baseOffset = this.normalizeTranslation(layer.getOffsetPx(), layer.getOffsetPx(), layer.getWidth(), layer.getHeight());
               // Texture coordinates of the quad, inset by the layer's margin and shifted by its current offset
               float[] texCoords = new float[]{
                  currentOffset.getFirst().floatValue() + 0.0F + baseOffset.getFirst().floatValue(),
                  currentOffset.getSecond().floatValue() + 1.0F - baseOffset.getSecond().floatValue(),
                  currentOffset.getFirst().floatValue() + 1.0F - baseOffset.getFirst().floatValue(),
                  currentOffset.getSecond().floatValue() + 1.0F - baseOffset.getSecond().floatValue(),
                  currentOffset.getFirst().floatValue() + 0.0F + baseOffset.getFirst().floatValue(),
                  currentOffset.getSecond().floatValue() + 0.0F + baseOffset.getSecond().floatValue(),
                  currentOffset.getFirst().floatValue() + 1.0F - baseOffset.getFirst().floatValue(),
                  currentOffset.getSecond().floatValue() + 0.0F + baseOffset.getSecond().floatValue()};
               // A client-side attribute array needs direct, native-order storage at 4 bytes per
               // float; a new buffer is filled each frame from the current offsets.
               ByteBuffer bb = ByteBuffer.allocateDirect(texCoords.length * 4);
               bb.order(ByteOrder.nativeOrder());
               FloatBuffer texCoordBuffer = bb.asFloatBuffer();
               Intrinsics.checkExpressionValueIsNotNull(texCoordBuffer, "bb.asFloatBuffer()");
               texCoordBuffer.put(texCoords);
               texCoordBuffer.position(0);
               textureAttributes.add(Integer.valueOf(textureAttribute));
               GLES20.glEnableVertexAttribArray(textureAttribute);
               GLES20.glVertexAttribPointer(textureAttribute, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
               // Points the layer's sampler at the unit its texture was bound to during loading.
               GLES20.glUniform1i(GLES20.glGetUniformLocation(programHandle, "u_TextureUnit_" + layer.getIndex()), layer.getTextureSlot());
               GlChecksKt.checkGlError("bind textures");
            }

            GlChecksKt.checkGlError(programHandle, GLES20.GL_VALIDATE_STATUS, "draw");
            int indexCount = QUAD_INDICES.length;
            ShortBuffer indicesBuffer = this.indicesBuffer;
            if(indicesBuffer == null) {
               Intrinsics.throwUninitializedPropertyAccessException("indicesBuffer");
            }

            // GL_UNSIGNED_SHORT matches the short index buffer.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indicesBuffer);
            // Disabling the arrays afterwards leaves no attribute enabled that points at this
            // frame's buffers.
            GLES20.glDisableVertexAttribArray(positionAttribute);

            for(Integer textureAttribute : textureAttributes) {
               GLES20.glDisableVertexAttribArray(textureAttribute.intValue());
            }

            GlChecksKt.checkGlError("draw");
         }
      } else {
         this.loadTextures();
      }

   }

   /**
    * Loads every path into a texture and links the matching program; the loading flag turns
    * repeated calls from draw into no-ops until this load finishes or an input change clears the
    * flag.
    */
   private final void loadTextures() {
      if(!this.loading) {
         this.loading = true;
         // Snapshot of the version, compared after linking to see whether setLayers ran in the
         // meantime.
         int version = this.layersVersion;
         if(!this.buffersReady) {
            this.initBuffers();
         }

         CopyOnWriteArrayList<String> layerPaths = this.layerPaths;
         // With no paths nothing is loaded and loading stays true, so draw does nothing more until
         // setLayers, setSurfaceSize or invalidate clears the flag.
         if(layerPaths.size() > 0) {
            // The old textures must be freed before the list holding their ids is cleared.
            this.deleteTextures();
            this.layers.clear();
            // One texture name per path, indexed by the path's position in the caller's list.
            int[] textures = new int[layerPaths.size()];
            GLES20.glGenTextures(textures.length, textures, 0);
            int index = 0;
            // Texture units are numbered per load from 1, so a reload reuses the same few units.
            LayeredWallpaperRenderer.setCurrentTextureSlot(0);

            // Paths are walked from last to first; the layer index counts back from the end
            for(Object item : CollectionsKt.reversed(layerPaths)) {
               int nextIndex = index + 1;
               if(index < 0) {
                  CollectionsKt.throwIndexOverflow();
               }

               String path = (String) item;
               // Position of this path in the caller's list: with 3 paths, index 0 gives
               // layerIndex 2 and index 2 gives layerIndex 0.
               int layerIndex = layerPaths.size() - nextIndex;
               // The counter is shared by every renderer in the process and reset above, so the
               // first unit handed out is 1.
               int slot = LayeredWallpaperRenderer.TextureSlotCounter.nextSlot(slotCounter);
               // The offset grows with index, so the last path gets baseOffsetPx and earlier paths
               // get more: a base of 20 and a step of 10 give 20, 30 and 40 px for three paths.
               float offset = this.layerOffsetPx(index);
               // Textures are larger than the surface by the offset, so 1080 x 1920 with an offset
               // of 20 gives 1100 x 1940, leaving a margin to shift into.
               int width = (int)(this.surfaceWidth + offset);
               int height = (int)(this.surfaceHeight + offset);
               Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
               // An unreadable file becomes a transparent bitmap of the target size, so the layer
               // count and shader choice still match the path count.
               if(bitmap == null) {
                  bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
               }
               // Scales and centre-crops the image to exactly the target size.
               Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height);
               // Units are addressed as GL_TEXTURE0 plus the slot number, so the texture stays
               // bound to the unit that draw later names in the sampler uniform.
               GLES20.glActiveTexture(slot + GLES20.GL_TEXTURE0);
               GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[layerIndex]);
               // GL_LINEAR filters, so no mipmaps are needed.
               GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
               GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
               GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, thumbnail, 0);
               // The pixels are in GL after texImage2D, so both bitmaps can be released.
               bitmap.recycle();
               thumbnail.recycle();
               GlChecksKt.checkGlError("load textures");
               // Layers start centred, with no translation applied.
               this.layers.add(new LayeredWallpaperRenderer.LayerData(offset, width, height, 0.0F, 0.0F, textures[layerIndex], slot, layerIndex));
               index = nextIndex;
            }

            // Linked after the loop because the shader is chosen by the number of layers just
            // built; more than seven paths make it throw.
            this.createProgram();
            // If setLayers ran during the load, ready stays false; setLayers also cleared loading,
            // so the next draw loads the new paths.
            if(version != this.layersVersion) {
               return;
            }
            this.ready = true;
            this.loading = false;
            LayeredWallpaperRenderer.OnTexturesLoadedListener listener = this.listener;
            if(listener != null) {
               // Called on the thread that ran draw, after ready is set.
               listener.onTexturesLoaded();
            }
         }
      }

   }

   /**
    * A size change makes the texture sizes out of date, so the next draw reloads every layer at
    * the new size.
    */
   public final void setSurfaceSize(int width, int height) {
      this.surfaceWidth = width;
      this.surfaceHeight = height;
      this.ready = false;
      this.loading = false;
   }

   /**
    * Replaces any earlier program with one built from the BlendShader variant for the current
    * layer count.
    */
   private final void createProgram() {
      this.deleteGlObjects();
      BlendShader shader;
      switch(this.layers.size()) {
         case 1:
            shader = BlendShader.SHADER_1;
            break;
         case 2:
            shader = BlendShader.SHADER_2;
            break;
         case 3:
            shader = BlendShader.SHADER_3;
            break;
         case 4:
            shader = BlendShader.SHADER_4;
            break;
         case 5:
            shader = BlendShader.SHADER_5;
            break;
         case 6:
            shader = BlendShader.SHADER_6;
            break;
         case 7:
            shader = BlendShader.SHADER_7;
            break;
         default:
            throw new IllegalStateException("Do not support layers count");
      }

      Integer vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
      int vertexShaderHandle = vertexShader.intValue();
      GLES20.glShaderSource(vertexShaderHandle, shader.getVertexText());
      GLES20.glCompileShader(vertexShaderHandle);
      Integer fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
      int fragmentShaderHandle = fragmentShader.intValue();
      GLES20.glShaderSource(fragmentShaderHandle, shader.getFragmentText());
      GLES20.glCompileShader(fragmentShaderHandle);
      Integer program = GLES20.glCreateProgram();
      int programHandle = program.intValue();
      GLES20.glAttachShader(programHandle, fragmentShaderHandle);
      GLES20.glAttachShader(programHandle, vertexShaderHandle);
      GLES20.glLinkProgram(programHandle);
      GlChecksKt.checkGlError(programHandle, GLES20.GL_LINK_STATUS, "link");
      // Making the program current here lets draw set uniforms and attributes without calling
      // glUseProgram again.
      GLES20.glUseProgram(programHandle);
      this.program = program;
      this.fragmentShader = fragmentShader;
      this.vertexShader = vertexShader;
      GLES20.glReleaseShaderCompiler();
   }

   /**
    * Turns a translation in -1..1 into a pixel offset per axis: sign times offsetPx times the
    * decelerated magnitude. With offsetPx 20 and x = -0.5, the default DecelerateInterpolator
    * gives 1 - (1 - 0.5)^2 = 0.75, so x becomes -15 px; at |x| = 1 the offset reaches offsetPx.
    */
   private final float[] computeLayerOffset(LayeredWallpaperRenderer.LayerData layer, Pair<Float, Float> translation) {
      float zero = 0;
      // A zero translation takes sign -1, which has no effect because the interpolation of 0 is 0.
      int signX = translation.getFirst().floatValue() > zero ? 1 : -1;
      int signY = translation.getSecond().floatValue() > zero ? 1 : -1;
      return new float[]{signX * layer.getOffsetPx() * this.interpolator.getInterpolation(Math.abs(translation.getFirst().floatValue())), signY * layer.getOffsetPx() * this.interpolator.getInterpolation(Math.abs(translation.getSecond().floatValue()))};
   }

   /**
    * Ignored until textures are loaded; after that each layer's offset is recomputed, and values
    * outside -1..1 throw before any layer changes.
    */
   public final void setTranslation(Pair<Float, Float> translation) {
      Intrinsics.checkParameterIsNotNull(translation, "translation");
      if(this.ready) {
         float limit = 1;
         if(Math.abs(translation.getFirst().floatValue()) > limit || Math.abs(translation.getSecond().floatValue()) > limit) {
            throw new IllegalArgumentException("Translation values must be between 1.0 and -1.0");
         }

         for(LayeredWallpaperRenderer.LayerData layer : this.layers) {
            Intrinsics.checkExpressionValueIsNotNull(layer, "layer");
            float[] offset = this.computeLayerOffset(layer, translation);
            layer.setCurrentOffsetX(offset[0]);
            layer.setCurrentOffsetY(offset[1]);
         }
      }
   }

   /**
    * Deletes whatever handles exist and sets them to null, so it can run repeatedly or before
    * anything was created.
    */
   private final void deleteGlObjects() {
      Integer vertexShader = this.vertexShader;
      if(vertexShader != null) {
         GLES20.glDeleteShader(vertexShader.intValue());
      }

      Integer fragmentShader = this.fragmentShader;
      if(fragmentShader != null) {
         GLES20.glDeleteShader(fragmentShader.intValue());
      }

      Integer program = this.program;
      if(program != null) {
         GLES20.glDeleteProgram(program.intValue());
      }

      this.vertexShader = null;
      this.fragmentShader = null;
      this.program = null;
   }

   /**
    * Fills direct, native-order buffers with the quad corners (4 bytes per float) and the indices
    * (2 bytes per short), rewinding each so GL reads from the start, then marks the buffers as
    * ready.
    */
   private final void initBuffers() {
      ByteBuffer vertexBytes = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4);
      vertexBytes.order(ByteOrder.nativeOrder());
      FloatBuffer vertexBuffer = vertexBytes.asFloatBuffer();
      Intrinsics.checkExpressionValueIsNotNull(vertexBuffer, "vertexBuffer.asFloatBuffer()");
      this.vertexBuffer = vertexBuffer;
      vertexBuffer = this.vertexBuffer;
      if(vertexBuffer == null) {
         Intrinsics.throwUninitializedPropertyAccessException("vertexBuffer");
      }

      vertexBuffer.put(QUAD_VERTICES);
      vertexBuffer = this.vertexBuffer;
      if(vertexBuffer == null) {
         Intrinsics.throwUninitializedPropertyAccessException("vertexBuffer");
      }

      vertexBuffer.position(0);
      ByteBuffer indexBytes = ByteBuffer.allocateDirect(QUAD_INDICES.length * 2);
      indexBytes.order(ByteOrder.nativeOrder());
      ShortBuffer indicesBuffer = indexBytes.asShortBuffer();
      Intrinsics.checkExpressionValueIsNotNull(indicesBuffer, "indexes.asShortBuffer()");
      this.indicesBuffer = indicesBuffer;
      indicesBuffer = this.indicesBuffer;
      if(indicesBuffer == null) {
         Intrinsics.throwUninitializedPropertyAccessException("indicesBuffer");
      }

      indicesBuffer.put(QUAD_INDICES);
      indicesBuffer = this.indicesBuffer;
      if(indicesBuffer == null) {
         Intrinsics.throwUninitializedPropertyAccessException("indicesBuffer");
      }

      indicesBuffer.position(0);
      this.buffersReady = true;
   }

   /**
    * Converts pixels to texture units and halves the result: 15 px on a 1100 px texture gives 15 /
    * 1100 / 2, about 0.0068.
    */
   private final Pair<Float, Float> normalizeTranslation(float offsetX, float offsetY, int width, int height) {
      float half = 2;
      return new Pair<>(offsetX / width / half, offsetY / height / half);
   }

   /**
    * Called with the reversed-order index, so the first path in the caller's list gets the largest
    * margin.
    */
   private final float layerOffsetPx(int layerIndex) {
      return this.baseOffsetPx + layerIndex * this.offsetStepPx;
   }

   /**
    * Frees each loaded texture but leaves the entries in layers; loadTextures clears them right
    * after.
    */
   private final void deleteTextures() {
      for(LayeredWallpaperRenderer.LayerData layer : this.layers) {
         GLES20.glDeleteTextures(1, new int[]{layer.getTextureId()}, 0);
      }

   }

   /**
    * Per-layer state: size and margin fixed at load time, a current offset that setTranslation
    * updates, and the texture name, unit and shader index that draw uses.
    */
   private static final class LayerData {
      private final float offsetPx;
      private final int width;
      private final int height;
      private float currentOffsetX;
      private float currentOffsetY;
      private int textureId;
      private int textureSlot;
      private int index;

      public LayerData(float offsetPx, int width, int height, float currentOffsetX, float currentOffsetY, int textureId, int textureSlot, int index) {
         this.offsetPx = offsetPx;
         this.width = width;
         this.height = height;
         this.currentOffsetX = currentOffsetX;
         this.currentOffsetY = currentOffsetY;
         this.textureId = textureId;
         this.textureSlot = textureSlot;
         this.index = index;
      }

      public final float getOffsetPx() {
         return this.offsetPx;
      }

      public final int getWidth() {
         return this.width;
      }

      public final int getHeight() {
         return this.height;
      }

      public final void setCurrentOffsetX(float currentOffsetX) {
         this.currentOffsetX = currentOffsetX;
      }

      public final float getCurrentOffsetX() {
         return this.currentOffsetX;
      }

      public final void setCurrentOffsetY(float currentOffsetY) {
         this.currentOffsetY = currentOffsetY;
      }

      public final float getCurrentOffsetY() {
         return this.currentOffsetY;
      }

      public final int getTextureId() {
         return this.textureId;
      }

      public final int getTextureSlot() {
         return this.textureSlot;
      }

      public final int getIndex() {
         return this.index;
      }

      /**
       * Value equality over all eight fields; floats are compared with Float.compare, so NaN
       * equals NaN and 0.0 differs from -0.0.
       */
      @Override
      public boolean equals(Object other) {
         if(this != other) {
            if(other instanceof LayeredWallpaperRenderer.LayerData) {
               LayeredWallpaperRenderer.LayerData layer = (LayeredWallpaperRenderer.LayerData) other;
               if(Float.compare(this.offsetPx, layer.offsetPx) == 0 && this.width == layer.width && this.height == layer.height
                       && Float.compare(this.currentOffsetX, layer.currentOffsetX) == 0 && Float.compare(this.currentOffsetY, layer.currentOffsetY) == 0
                       && this.textureId == layer.textureId && this.textureSlot == layer.textureSlot && this.index == layer.index) {
                  return true;
               }
            }

            return false;
         }

         return true;
      }

      @Override
      public int hashCode() {
         // Combines all fields with multiplier 31, using float bit patterns, so it stays
         // consistent with equals.
         return ((((((Float.floatToIntBits(this.offsetPx) * 31 + this.width) * 31 + this.height) * 31 + Float.floatToIntBits(this.currentOffsetX)) * 31
                 + Float.floatToIntBits(this.currentOffsetY)) * 31 + this.textureId) * 31 + this.textureSlot) * 31 + this.index;
      }

      @Override
      public String toString() {
         return "LayerData(offsetPx=" + this.offsetPx + ", width=" + this.width + ", height=" + this.height + ", currentOffsetX=" + this.currentOffsetX
                 + ", currentOffsetY=" + this.currentOffsetY + ", textureId=" + this.textureId + ", textureSlot=" + this.textureSlot + ", index=" + this.index + ")";
      }
   }

   /**
    * Hands out texture units from the shared static slot rather than from any state of its own.
    */
   private static final class TextureSlotCounter {
      private TextureSlotCounter() {
      }

      public TextureSlotCounter(DefaultConstructorMarker marker) {
         this();
      }

      public static final int nextSlot(LayeredWallpaperRenderer.TextureSlotCounter counter) {
         return counter.advance();
      }

      // Cycles through texture units 0..31
      private final int advance() {
         // Increments first, so after the reset to 0 the first call returns 1; a slot of 31 wraps
         // to 0 on the next call.
         LayeredWallpaperRenderer.setCurrentTextureSlot(LayeredWallpaperRenderer.getCurrentTextureSlot() + 1);
         if(LayeredWallpaperRenderer.getCurrentTextureSlot() > 31) {
            LayeredWallpaperRenderer.setCurrentTextureSlot(0);
         }

         return LayeredWallpaperRenderer.getCurrentTextureSlot();
      }
   }

   /**
    * Notified once a load finishes and the renderer is ready to draw.
    */
   public interface OnTexturesLoadedListener {
      void onTexturesLoaded();
   }
}
