// Stand-in for the voice SDK's own copy of Gson: it hands on to Gson from Maven Central.
package com.yaya.gson;

public final class Gson {
	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public String toJson(Object src) {
		return gson.toJson(src);
	}

	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
