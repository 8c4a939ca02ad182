/*
 * Holds GLSL ES source for seven shader programs that composite one to seven textures onto a
 * single piece of geometry in one draw. Each constant pairs a vertex shader with a fragment
 * shader. The vertex shader passes positions through unchanged and forwards one coordinate pair
 * per layer. The fragment shader samples every layer and folds them from layer 0 upward, each step
 * putting the next layer over the running result. The texts are fixed at class initialization and
 * are only read back through the two getters; compiling, linking, binding the a_ attributes and
 * assigning texture units to the u_TextureUnit_k samplers are left to the code that uses them.
 * Layer k uses the same attribute, varying and sampler names in every constant, so a caller can
 * build names from an index and switch between constants by layer count alone.
 */
package com.brivirel.wallpapers.gl2;

// Vertex and fragment shader pairs; SHADER_n stacks n textures, each drawn over the previous ones by its alpha.
public enum BlendShader {

    /**
     * One layer: the fragment output is the texel itself, alpha included, with no blending step.
     * a_position is written straight to gl_Position with no matrix, so positions must already be
     * in clip space; a full-screen quad uses x and y from -1 to 1. The attributes are declared
     * vec4 but only xy is read. If a buffer supplies two components per vertex, GL fills z with 0
     * and w with 1, which leaves a clip-space point with w of 1 as intended.
     */
    SHADER_1("attribute vec4 a_position;\n" +
            "attribute vec4 a_textureCoordinate_0;\n" +
            "\n" +
            "varying vec2 v_textureCoordinate_0;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    v_textureCoordinate_0 = a_textureCoordinate_0.xy;\n" +
            "    gl_Position = a_position;\n" +
            "}",
            "precision mediump float;\n" +
                    "uniform sampler2D u_TextureUnit_0;\n" +
                    "varying vec2 v_textureCoordinate_0;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_FragColor = texture2D(u_TextureUnit_0, v_textureCoordinate_0);\n" +
                    "}"
    ),

    /**
     * Two layers: color_1 + (1 - color_1.a) * color_0 is the over operator for colors whose rgb is
     * already multiplied by alpha; the vec4(1.0) factor changes nothing. Worked example: color_1 =
     * (0.5, 0, 0, 0.5) over an opaque blue color_0 = (0, 0, 1, 1) gives (0.5, 0, 0, 0.5) + 0.5 *
     * (0, 0, 1, 1) = (0.5, 0, 0.5, 1.0). The output alpha is a1 + (1 - a1) * a0, so it stays 1
     * once any layer below is opaque.
     */
    SHADER_2("attribute vec4 a_position;\n" +
            "attribute vec4 a_textureCoordinate_0;\n" +
            "attribute vec4 a_textureCoordinate_1;\n" +
            "\n" +
            "varying vec2 v_textureCoordinate_0;\n" +
            "varying vec2 v_textureCoordinate_1;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = a_position;\n" +
            "    v_textureCoordinate_0 = a_textureCoordinate_0.xy;\n" +
            "    v_textureCoordinate_1 = a_textureCoordinate_1.xy;\n" +
            "}",
            "precision mediump float;\n" +
                    "uniform sampler2D u_TextureUnit_0;\n" +
                    "uniform sampler2D u_TextureUnit_1;\n" +
                    "varying vec2 v_textureCoordinate_0;\n" +
                    "varying vec2 v_textureCoordinate_1;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec4 color_0 = texture2D(u_TextureUnit_0, v_textureCoordinate_0);\n" +
                    "    vec4 color_1 = texture2D(u_TextureUnit_1, v_textureCoordinate_1);\n" +
                    "    vec4 resultColor = vec4(1.0) * color_1 + vec4(1.0 - color_1.a) * color_0;\n" +
                    "    gl_FragColor = resultColor;  \n" +
                    "}"
    ),

    /**
     * Three layers: each further line repeats the same step with the running result as the
     * destination, so the result is layer 2 over (layer 1 over layer 0), and reordering the lines
     * changes the image. If color_2.a is 1, the result is exactly color_2 whatever lies below. A
     * fully transparent texel (0, 0, 0, 0) leaves the running result unchanged.
     */
    SHADER_3("attribute vec4 a_position;\n" +
            "attribute vec4 a_textureCoordinate_0;\n" +
            "attribute vec4 a_textureCoordinate_1;\n" +
            "attribute vec4 a_textureCoordinate_2;\n" +
            "\n" +
            "varying vec2 v_textureCoordinate_0;\n" +
            "varying vec2 v_textureCoordinate_1;\n" +
            "varying vec2 v_textureCoordinate_2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = a_position;\n" +
            "    v_textureCoordinate_0 = a_textureCoordinate_0.xy;\n" +
            "    v_textureCoordinate_1 = a_textureCoordinate_1.xy;\n" +
            "    v_textureCoordinate_2 = a_textureCoordinate_2.xy;\n" +
            "}",
            "precision mediump float;\n" +
                    "uniform sampler2D u_TextureUnit_0;\n" +
                    "uniform sampler2D u_TextureUnit_1;\n" +
                    "uniform sampler2D u_TextureUnit_2;\n" +
                    "varying vec2 v_textureCoordinate_0;\n" +
                    "varying vec2 v_textureCoordinate_1;\n" +
                    "varying vec2 v_textureCoordinate_2;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec4 color_0 = texture2D(u_TextureUnit_0, v_textureCoordinate_0);\n" +
                    "    vec4 color_1 = texture2D(u_TextureUnit_1, v_textureCoordinate_1);\n" +
                    "    vec4 color_2 = texture2D(u_TextureUnit_2, v_textureCoordinate_2);\n" +
                    "    vec4 resultColor = vec4(1.0) * color_1 + vec4(1.0 - color_1.a) * color_0;\n" +
                    "    resultColor = vec4(1.0) * color_2 + vec4(1.0 - color_2.a) * resultColor;\n" +
                    "    gl_FragColor = resultColor;  \n" +
                    "}"
    ),

    /**
     * Four layers: each layer has its own coordinate attribute and varying, so its texture can be
     * placed, scaled or offset independently through its own vertex data while sharing the one
     * position stream. Sampler uniforms start at 0 in GLSL ES. Any u_TextureUnit_k that is never
     * assigned therefore reads texture unit 0, and that layer repeats the base layer.
     */
    SHADER_4("attribute vec4 a_position;\n" +
            "attribute vec4 a_textureCoordinate_0;\n" +
            "attribute vec4 a_textureCoordinate_1;\n" +
            "attribute vec4 a_textureCoordinate_2;\n" +
            "attribute vec4 a_textureCoordinate_3;\n" +
            "\n" +
            "varying vec2 v_textureCoordinate_0;\n" +
            "varying vec2 v_textureCoordinate_1;\n" +
            "varying vec2 v_textureCoordinate_2;\n" +
            "varying vec2 v_textureCoordinate_3;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = a_position;\n" +
            "    v_textureCoordinate_0 = a_textureCoordinate_0.xy;\n" +
            "    v_textureCoordinate_1 = a_textureCoordinate_1.xy;\n" +
            "    v_textureCoordinate_2 = a_textureCoordinate_2.xy;\n" +
            "    v_textureCoordinate_3 = a_textureCoordinate_3.xy;\n" +
            "}",
            "precision mediump float;\n" +
                    "uniform sampler2D u_TextureUnit_0;\n" +
                    "uniform sampler2D u_TextureUnit_1;\n" +
                    "uniform sampler2D u_TextureUnit_2;\n" +
                    "uniform sampler2D u_TextureUnit_3;\n" +
                    "varying vec2 v_textureCoordinate_0;\n" +
                    "varying vec2 v_textureCoordinate_1;\n" +
                    "varying vec2 v_textureCoordinate_2;\n" +
                    "varying vec2 v_textureCoordinate_3;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec4 color_0 = texture2D(u_TextureUnit_0, v_textureCoordinate_0);\n" +
                    "    vec4 color_1 = texture2D(u_TextureUnit_1, v_textureCoordinate_1);\n" +
                    "    vec4 color_2 = texture2D(u_TextureUnit_2, v_textureCoordinate_2);\n" +
                    "    vec4 color_3 = texture2D(u_TextureUnit_3, v_textureCoordinate_3);\n" +
                    "    vec4 resultColor = vec4(1.0) * color_1 + vec4(1.0 - color_1.a) * color_0;\n" +
                    "    resultColor = vec4(1.0) * color_2 + vec4(1.0 - color_2.a) * resultColor;\n" +
                    "    resultColor = vec4(1.0) * color_3 + vec4(1.0 - color_3.a) * resultColor;\n" +
                    "    gl_FragColor = resultColor;  \n" +
                    "}"
    ),

    /**
     * Five layers: every texture is sampled before any blending, so per-fragment cost grows by one
     * texture fetch and one multiply-add for each layer, even where an upper layer is opaque. The
     * fragment text starts with a precision line because GLSL ES fragment shaders have no default
     * float precision. Without it, compilation fails at the first float declaration.
     */
    SHADER_5("attribute vec4 a_position;\n" +
            "attribute vec4 a_textureCoordinate_0;\n" +
            "attribute vec4 a_textureCoordinate_1;\n" +
            "attribute vec4 a_textureCoordinate_2;\n" +
            "attribute vec4 a_textureCoordinate_3;\n" +
            "attribute vec4 a_textureCoordinate_4;\n" +
            "\n" +
            "varying vec2 v_textureCoordinate_0;\n" +
            "varying vec2 v_textureCoordinate_1;\n" +
            "varying vec2 v_textureCoordinate_2;\n" +
            "varying vec2 v_textureCoordinate_3;\n" +
            "varying vec2 v_textureCoordinate_4;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = a_position;\n" +
            "    v_textureCoordinate_0 = a_textureCoordinate_0.xy;\n" +
            "    v_textureCoordinate_1 = a_textureCoordinate_1.xy;\n" +
            "    v_textureCoordinate_2 = a_textureCoordinate_2.xy;\n" +
            "    v_textureCoordinate_3 = a_textureCoordinate_3.xy;\n" +
            "    v_textureCoordinate_4 = a_textureCoordinate_4.xy;\n" +
            "}",
            "precision mediump float;\n" +
                    "uniform sampler2D u_TextureUnit_0;\n" +
                    "uniform sampler2D u_TextureUnit_1;\n" +
                    "uniform sampler2D u_TextureUnit_2;\n" +
                    "uniform sampler2D u_TextureUnit_3;\n" +
                    "uniform sampler2D u_TextureUnit_4;\n" +
                    "varying vec2 v_textureCoordinate_0;\n" +
                    "varying vec2 v_textureCoordinate_1;\n" +
                    "varying vec2 v_textureCoordinate_2;\n" +
                    "varying vec2 v_textureCoordinate_3;\n" +
                    "varying vec2 v_textureCoordinate_4;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec4 color_0 = texture2D(u_TextureUnit_0, v_textureCoordinate_0);\n" +
                    "    vec4 color_1 = texture2D(u_TextureUnit_1, v_textureCoordinate_1);\n" +
                    "    vec4 color_2 = texture2D(u_TextureUnit_2, v_textureCoordinate_2);\n" +
                    "    vec4 color_3 = texture2D(u_TextureUnit_3, v_textureCoordinate_3);\n" +
                    "    vec4 color_4 = texture2D(u_TextureUnit_4, v_textureCoordinate_4);\n" +
                    "    vec4 resultColor = vec4(1.0) * color_1 + vec4(1.0 - color_1.a) * color_0;\n" +
                    "    resultColor = vec4(1.0) * color_2 + vec4(1.0 - color_2.a) * resultColor;\n" +
                    "    resultColor = vec4(1.0) * color_3 + vec4(1.0 - color_3.a) * resultColor;\n" +
                    "    resultColor = vec4(1.0) * color_4 + vec4(1.0 - color_4.a) * resultColor;\n" +
                    "    gl_FragColor = resultColor;  \n" +
                    "}"
    ),

    /**
     * Six layers: the program needs seven vertex attributes (position plus six coordinates) and
     * six texture units active at once. Each a_textureCoordinate_k must have an enabled array or a
     * constant value before drawing.
     */
    SHADER_6("attribute vec4 a_position;\n" +
            "attribute vec4 a_textureCoordinate_0;\n" +
            "attribute vec4 a_textureCoordinate_1;\n" +
            "attribute vec4 a_textureCoordinate_2;\n" +
            "attribute vec4 a_textureCoordinate_3;\n" +
            "attribute vec4 a_textureCoordinate_4;\n" +
            "attribute vec4 a_textureCoordinate_5;\n" +
            "\n" +
            "varying vec2 v_textureCoordinate_0;\n" +
            "varying vec2 v_textureCoordinate_1;\n" +
            "varying vec2 v_textureCoordinate_2;\n" +
            "varying vec2 v_textureCoordinate_3;\n" +
            "varying vec2 v_textureCoordinate_4;\n" +
            "varying vec2 v_textureCoordinate_5;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = a_position;\n" +
            "    v_textureCoordinate_0 = a_textureCoordinate_0.xy;\n" +
            "    v_textureCoordinate_1 = a_textureCoordinate_1.xy;\n" +
            "    v_textureCoordinate_2 = a_textureCoordinate_2.xy;\n" +
            "    v_textureCoordinate_3 = a_textureCoordinate_3.xy;\n" +
            "    v_textureCoordinate_4 = a_textureCoordinate_4.xy;\n" +
            "    v_textureCoordinate_5 = a_textureCoordinate_5.xy;\n" +
            "}",
            "precision mediump float;\n" +
                    "uniform sampler2D u_TextureUnit_0;\n" +
                    "uniform sampler2D u_TextureUnit_1;\n" +
                    "uniform sampler2D u_TextureUnit_2;\n" +
                    "uniform sampler2D u_TextureUnit_3;\n" +
                    "uniform sampler2D u_TextureUnit_4;\n" +
                    "uniform sampler2D u_TextureUnit_5;\n" +
                    "varying vec2 v_textureCoordinate_0;\n" +
                    "varying vec2 v_textureCoordinate_1;\n" +
                    "varying vec2 v_textureCoordinate_2;\n" +
                    "varying vec2 v_textureCoordinate_3;\n" +
                    "varying vec2 v_textureCoordinate_4;\n" +
                    "varying vec2 v_textureCoordinate_5;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec4 color_0 = texture2D(u_TextureUnit_0, v_textureCoordinate_0);\n" +
                    "    vec4 color_1 = texture2D(u_TextureUnit_1, v_textureCoordinate_1);\n" +
                    "    vec4 color_2 = texture2D(u_TextureUnit_2, v_textureCoordinate_2);\n" +
                    "    vec4 color_3 = texture2D(u_TextureUnit_3, v_textureCoordinate_3);\n" +
                    "    vec4 color_4 = texture2D(u_TextureUnit_4, v_textureCoordinate_4);\n" +
                    "    vec4 color_5 = texture2D(u_TextureUnit_5, v_textureCoordinate_5);\n" +
                    "    vec4 resultColor = vec4(1.0) * color_1 + vec4(1.0 - color_1.a) * color_0;\n" +
                    "    resultColor = vec4(1.0) * color_2 + vec4(1.0 - color_2.a) * resultColor;\n" +
                    "    resultColor = vec4(1.0) * color_3 + vec4(1.0 - color_3.a) * resultColor;\n" +
                    "    resultColor = vec4(1.0) * color_4 + vec4(1.0 - color_4.a) * resultColor;\n" +
                    "    resultColor = vec4(1.0) * color_5 + vec4(1.0 - color_5.a) * resultColor;\n" +
                    "    gl_FragColor = resultColor;  \n" +
                    "}"
    ),

    /**
     * Seven layers, the largest variant: it uses eight vertex attributes (position plus seven
     * coordinates) and seven fragment texture units. OpenGL ES 2.0 guarantees at least eight of
     * each, so this constant fits the guaranteed minimum. A further layer would need a ninth
     * attribute, which not every device provides.
     */
    SHADER_7("attribute vec4 a_position;\n" +
            "attribute vec4 a_textureCoordinate_0;\n" +
            "attribute vec4 a_textureCoordinate_1;\n" +
            "attribute vec4 a_textureCoordinate_2;\n" +
            "attribute vec4 a_textureCoordinate_3;\n" +
            "attribute vec4 a_textureCoordinate_4;\n" +
            "attribute vec4 a_textureCoordinate_5;\n" +
            "attribute vec4 a_textureCoordinate_6;\n" +
            "\n" +
            "varying vec2 v_textureCoordinate_0;\n" +
            "varying vec2 v_textureCoordinate_1;\n" +
            "varying vec2 v_textureCoordinate_2;\n" +
            "varying vec2 v_textureCoordinate_3;\n" +
            "varying vec2 v_textureCoordinate_4;\n" +
            "varying vec2 v_textureCoordinate_5;\n" +
            "varying vec2 v_textureCoordinate_6;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = a_position;\n" +
            "    v_textureCoordinate_0 = a_textureCoordinate_0.xy;\n" +
            "    v_textureCoordinate_1 = a_textureCoordinate_1.xy;\n" +
            "    v_textureCoordinate_2 = a_textureCoordinate_2.xy;\n" +
            "    v_textureCoordinate_3 = a_textureCoordinate_3.xy;\n" +
            "    v_textureCoordinate_4 = a_textureCoordinate_4.xy;\n" +
            "    v_textureCoordinate_5 = a_textureCoordinate_5.xy;\n" +
            "    v_textureCoordinate_6 = a_textureCoordinate_6.xy;\n" +
            "}",
            "precision mediump float;\n" +
                    "uniform sampler2D u_TextureUnit_0;\n" +
                    "uniform sampler2D u_TextureUnit_1;\n" +
                    "uniform sampler2D u_TextureUnit_2;\n" +
                    "uniform sampler2D u_TextureUnit_3;\n" +
                    "uniform sampler2D u_TextureUnit_4;\n" +
                    "uniform sampler2D u_TextureUnit_5;\n" +
                    "uniform sampler2D u_TextureUnit_6;\n" +
                    "varying vec2 v_textureCoordinate_0;\n" +
                    "varying vec2 v_textureCoordinate_1;\n" +
                    "varying vec2 v_textureCoordinate_2;\n" +
                    "varying vec2 v_textureCoordinate_3;\n" +
                    "varying vec2 v_textureCoordinate_4;\n" +
                    "varying vec2 v_textureCoordinate_5;\n" +
                    "varying vec2 v_textureCoordinate_6;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec4 color_0 = texture2D(u_TextureUnit_0, v_textureCoordinate_0);\n" +
                    "    vec4 color_1 = texture2D(u_TextureUnit_1, v_textureCoordinate_1);\n" +
                    "    vec4 color_2 = texture2D(u_TextureUnit_2, v_textureCoordinate_2);\n" +
                    "    vec4 color_3 = texture2D(u_TextureUnit_3, v_textureCoordinate_3);\n" +
                    "    vec4 color_4 = texture2D(u_TextureUnit_4, v_textureCoordinate_4);\n" +
                    "    vec4 color_5 = texture2D(u_TextureUnit_5, v_textureCoordinate_5);\n" +
                    "    vec4 color_6 = texture2D(u_TextureUnit_6, v_textureCoordinate_6);\n" +
                    "    vec4 resultColor = vec4(1.0) * color_1 + vec4(1.0 - color_1.a) * color_0;\n" +
                    "    resultColor = vec4(1.0) * color_2 + vec4(1.0 - color_2.a) * resultColor;\n" +
                    "    resultColor = vec4(1.0) * color_3 + vec4(1.0 - color_3.a) * resultColor;\n" +
                    "    resultColor = vec4(1.0) * color_4 + vec4(1.0 - color_4.a) * resultColor;\n" +
                    "    resultColor = vec4(1.0) * color_5 + vec4(1.0 - color_5.a) * resultColor;\n" +
                    "    resultColor = vec4(1.0) * color_6 + vec4(1.0 - color_6.a) * resultColor;\n" +
                    "    gl_FragColor = resultColor;  \n" +
                    "}"
    );

    /**
     * Complete vertex shader source for this constant. It is assigned once by the constructor and
     * never changes.
     */
    private final String vertexText;
    /**
     * Complete fragment shader source. Its varying declarations must match those written in
     * vertexText by name and type, because linking fails when the fragment shader reads a varying
     * the vertex shader does not declare. Editing one text without the other breaks linking.
     */
    private final String fragmentText;

    /**
     * Runs once per constant during class initialization; enum constructors are implicitly
     * private, so these seven pairs are the only instances.
     */
    BlendShader(String vertexText, String fragmentText) {
        this.vertexText = vertexText;
        this.fragmentText = fragmentText;
    }

    /**
     * Returns the same immutable String on each call, so callers may compile it repeatedly without
     * copying; any change has to be made in the constant's declaration.
     */
    public final String getFragmentText() {
        return this.fragmentText;
    }

    /**
     * Returns the vertex source as stored. It should be compiled and linked together with
     * getFragmentText() from the same constant, since only that pairing has matching varyings.
     */
    public final String getVertexText() {
        return this.vertexText;
    }
}
