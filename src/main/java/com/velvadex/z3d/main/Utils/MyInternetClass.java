/*
 * Sends HTTP requests. JSON GET and POST go through one Apache HttpClient built with 30-second
 * connect and socket timeouts, and a multipart file upload goes over HttpURLConnection, reporting
 * progress per chunk. A request answered with status 200 leaves its response body in the static
 * strResult, which any later call on any instance overwrites, so callers read it right after a
 * true return. Exceptions are logged and reported only as a false return.
 */
package com.velvadex.z3d.main.Utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MyInternetClass 
{
	// http请求
	private HttpParams httpParameters;
	HttpClient httpClient;
	// 设置超时
	private int timeoutConnection = 30; // 连接超时 30秒
	private int timeoutSocket = 30; // socket超时 30秒
	/**
	 * Shared by every instance and thread. The get and post methods reset it to empty first, while
	 * uploadFile replaces it only on a 200 reply.
	 */
	public static String strResult = "";
	public static final String contentTypeJson = "application/json;charset=utf-8";
	private HttpPost httppost;

	private static final int UPLOAD_FILE_TIME_OUT = 15 * 60 * 1000;  //15分钟


	public MyInternetClass()
	{
		// The timeouts are kept in seconds and converted to milliseconds here, giving 30000 ms for
		// both.
		httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters,
				timeoutSocket  * 1000);
		httpClient = new DefaultHttpClient(httpParameters);
	}

	/**
	 * Get机制
	 *
	 * @param url
	 *            ：目标URL
	 * @param msgStr
	 *            ：字符串数据
	 */
	public boolean httpClientGet(String url, String msgStr) {
		strResult = "";
		Log.e("", "start");
		try {
			// 链接http
			url = url + "?" + msgStr ;
			HttpGet httpGet = new HttpGet(url);

			httpGet.addHeader("Content-Type", contentTypeJson);

			// 获取服务器返回事件
			final HttpResponse resp = httpClient.execute(httpGet);

			// 如果服务器成功地返回响应
			if (resp.getStatusLine().getStatusCode() == 200) {
				// 获取服务器响应字符串
				strResult = EntityUtils
						.toString(resp.getEntity(), "UTF-8"); // 此字符串内容为请求页面的内容
				Log.e("", strResult);
				return true;
			}

		}  catch (ClientProtocolException e) {
			Log.e("", "");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("", "");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("", "");
			e.printStackTrace();
		}
		Log.e("","end");
		return false;
	}



	/**
	 * Post机制
	 *
	 * @param url
	 *            ：目标URL
	 * @param msgStr
	 *            ：JSONObject
	 */
	public boolean httpClientPost(String url, JSONObject msgStr) {
		strResult = "";
		Log.e("", "start");
		try {
			// 链接http
			HttpPost httpPost = new HttpPost(url);
			// 动态post数据
			httpPost.addHeader("Content-Type", contentTypeJson);
			httpPost.setEntity(new StringEntity(msgStr.toString()));
			// 获取服务器返回事件
			final HttpResponse resp = httpClient.execute(httpPost);

			// 如果服务器成功地返回响应
			if (resp.getStatusLine().getStatusCode() == 200) {
				// 获取服务器响应字符串
				strResult = EntityUtils
						.toString(resp.getEntity(), "UTF-8"); // 此字符串内容为请求页面的内容
				Log.e("", strResult);
				return true;
			}

		} catch (ClientProtocolException e) {
			Log.e("", "");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("", "");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("", "");
			e.printStackTrace();
		}
		Log.e("","end");
		return false;
	}


	public boolean uploadFile(String RequestURL, File file,
							  String sendFileName, MyProcessInterface myProcessInterface) {
		byte[] sendFileNameBytes = null;
		try {
			// The file name goes into the filename parameter of the part header as GB2312 bytes.
			sendFileNameBytes = sendFileName.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Log.e("", "uploadFile   Start");
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
		// 随机生成
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data";


		// The opening boundary line is two dashes, a 36-character UUID and CRLF: 40 bytes.
		byte[] end_data = (PREFIX + BOUNDARY + LINE_END).getBytes();// 定义数据分隔线

		if (file != null) {
			/**
			 * 上传文件
			 */
			try {
				int fileOneLeng = 1024*17+512;
				// This is ceiling division. A 100000-byte file gives (100000 + 17919) / 17920 = 6
				// chunks, so progress runs 16, 33, 50, 66, 83, 100. An empty file gives 0, and the
				// loop never reports.
				long updateFileNumAll = (file.length() + fileOneLeng - 1) / fileOneLeng;
				int updateFileNum = 0;


				URL url = new URL(RequestURL);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(timeoutConnection*1000);
				conn.setConnectTimeout(timeoutSocket*1000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false); // 不允许使用缓存
				// The declared length must equal every byte written. The fixed parts add up to
				// 144: the 40-byte opening line, 55 header bytes before the name, the closing
				// quote, two CRLFs (4), the CRLF after the data (2) and the 42-byte closing line.
				// Any change to the header text or the boundary format must update 144.
				conn.setFixedLengthStreamingMode(144  + file.length()
						+ sendFileNameBytes.length);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Charset", "utf-8");
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE+";boundary="+BOUNDARY);

				BufferedOutputStream dos = new BufferedOutputStream(
						conn.getOutputStream(),20480);
				StringBuffer sb = new StringBuffer();

				dos.write(end_data);

				sb.delete(0, sb.length());
				sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"");
				dos.write(sb.toString().getBytes());
				sb.delete(0, sb.length());
				dos.write(sendFileNameBytes);
				dos.write("\"".getBytes());
				sb.append(LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				sb.delete(0, sb.length());

				FileInputStream is = new FileInputStream(file);
				byte[] bytes = new byte[fileOneLeng];
				int len = 0;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
					// Each read counts as one chunk, so the percentage reaches 100 on the last
					// read when every read fills the buffer.
					updateFileNum++;
					myProcessInterface
							.ProcessNow((int) (((double) updateFileNum/updateFileNumAll) * 100)); // 更新进度
				}
				is.close();


				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());

				byte[] end_data2 = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();// 定义最后数据分隔线
				dos.write(end_data2);

				dos.flush();

				int res = conn.getResponseCode();
				if (res == 200) {
					// 从conn中获取到输入流（读响应值）
					InputStream in = new BufferedInputStream(
							conn.getInputStream());
					// The method still returns true if reading the body fails, because that
					// exception is caught here.
					try {
						strResult = InputStreamTOString(in, "utf-8");
						Log.i("strResult", strResult);
						myProcessInterface.ProcessCompleteOk();
					} catch (Exception e) {
						e.printStackTrace();
					}
					in.close();
					conn.disconnect();

					return true;
				} else {
					// A non-200 reply calls ProcessCompleteErr. An IOException or a null file
					// returns false without calling either completion method.
					myProcessInterface.ProcessCompleteErr();
					return false;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.e("", "uploadFile   end");
		return false;
	}


	public String InputStreamTOString(InputStream in, String encoding)
			throws Exception {

		// Reads the stream to its end in 1024-byte steps, then decodes the gathered bytes as
		// ISO-8859-1, one char per byte.
		final int BUFFER_SIZE = 1024;
		byte[] data = new byte[BUFFER_SIZE];
		int count = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		while((count = in.read(data,0,BUFFER_SIZE)) != -1)
			outStream.write(data, 0, count);

		return new String(outStream.toByteArray(), "ISO-8859-1");
	}
}
