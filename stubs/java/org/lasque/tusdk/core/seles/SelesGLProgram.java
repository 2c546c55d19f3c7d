/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.core.seles;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/** A GL shader program: compiled on creation, linked with its attributes bound in order. */
public class SelesGLProgram {

	private final List<String> attributes = new ArrayList<String>();
	private int program;
	private int vertexShader;
	private int fragmentShader;
	private boolean initialized;
	private String vertexShaderLog;
	private String fragmentShaderLog;
	private String programLog;

	SelesGLProgram(String vertexSource, String fragmentSource) {
		program = GLES20.glCreateProgram();
		vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
		vertexShaderLog = GLES20.glGetShaderInfoLog(vertexShader);
		fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		fragmentShaderLog = GLES20.glGetShaderInfoLog(fragmentShader);
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
	}

	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void addAttribute(String name) {
		if (!attributes.contains(name)) {
			GLES20.glBindAttribLocation(program, attributes.size(), name);
			attributes.add(name);
		}
	}

	public boolean link() {
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		programLog = GLES20.glGetProgramInfoLog(program);
		initialized = status[0] == GLES20.GL_TRUE;
		return initialized;
	}

	public int attributeIndex(String name) {
		return attributes.indexOf(name);
	}

	public int uniformIndex(String name) {
		return GLES20.glGetUniformLocation(program, name);
	}

	void use() {
		GLES20.glUseProgram(program);
	}

	public String getProgramLog() {
		return programLog;
	}

	public String getFragmentShaderLog() {
		return fragmentShaderLog;
	}

	public String getVertexShaderLog() {
		return vertexShaderLog;
	}
}
