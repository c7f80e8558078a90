/*
 * Runs replay and network jobs one at a time on a single background thread. getInstance creates
 * the singleton on first use, which starts its TaskThread. addTask puts a Task on a blocking
 * queue; the thread takes tasks in FIFO order and switches on the operation code to serialize,
 * parse, upload or download a replay, or to upload the user name. Results reach the game only as
 * messages through the game's handler. One params map serves every request, so keys set by one
 * request stay in place for later ones.
 */
package com.melverio.ToiletPaper2;

import android.os.Build;

import com.melverio.ToiletPaper2.spirit.ReplaySprite;
import com.melverio.utils.net.AbstractPostRequest;
import com.melverio.utils.net.FileUploadRequest;
import com.melverio.utils.net.SimplePostRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskManager {
	private static TaskManager _instance;

	private String url = "http://replay.example/game/Battle.php";
	private String downloadurl = "http://static.replay.example/r/b/";
	/**
	 * Only the worker thread touches this map. Entries are overwritten but never removed, so an
	 * upload after a download still sends "file_version", "device" and "version".
	 */
	Map<String, String> params = new HashMap<String, String>();

	private TaskThread _taskThread = new TaskThread();

	private TaskManager() {
		this._taskThread.start();
	}

	/**
	 * The first call creates the manager, and with it starts the worker thread.
	 */
	public static TaskManager getInstance() {
		if (_instance == null) {
			_instance = new TaskManager();
		}
		return _instance;
	}

	public void addTask(Task task) {
		this._taskThread.addTask(task);
	}

	/**
	 * Drops queued tasks that have not been taken yet; a task already running still finishes.
	 */
	public void clearTask() {
		_taskThread.clearTask();
	}

	public class TaskThread extends Thread {

		/**
		 * The queue is unbounded, so put never waits for capacity.
		 */
		private BlockingQueue<Task> _queue = new LinkedBlockingQueue<Task>();

		private void addTask(Task task) {
			try {
				_queue.put(task);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		private void clearTask() {
			_queue.clear();
		}

		@Override
		public void run() {
			// The loop never exits, and an interrupt is only printed; the thread lives as long as
			// the process.
			while (true) {
				try {
					Task task = _queue.take();
					switch (task._taskName) {
					case Param.WRITE_REPLAY:
						// write the replay data, gzip compressed
						try {
							ByteArrayOutputStream arrayout = new ByteArrayOutputStream();
							GZIPOutputStream gzipout = new GZIPOutputStream(arrayout);
							DataOutputStream dataout = new DataOutputStream(gzipout);
							// Gzipped layout: a short, then the model length and the name length,
							// then the model bytes and the name bytes. Then come version, the
							// constant 1, paper id, final sample time, three achievement values
							// and sample count, followed by three shorts per sample. Every int is
							// cut to 16 bits, so only values from -32768 to 32767 come back
							// unchanged.
							dataout.writeShort(task._game.getMultiRes());
							// Both strings are encoded with the platform default charset, and
							// READ_REPLAY decodes them the same way.
							byte[] model = Build.MODEL.getBytes();
							dataout.writeShort(model.length);
							byte[] name = DataPreferences.getName().getBytes();
							dataout.writeShort(name.length);
							dataout.write(model);
							dataout.write(name);
							dataout.writeShort(Param.REP_VERSION_CODE); // replay version
							dataout.writeShort(1);
							dataout.writeShort(task._game.getCurrentPaperId());
							// Needs a non-empty list; if it is empty, the exception is caught
							// below and no message is sent.
							dataout.writeShort(task._replayList.get(task._replayList.size() - 1)._time);
							int[] myAchievement = task._game.getMyAchievement();
							dataout.writeShort(myAchievement[0]);
							dataout.writeShort(myAchievement[1]);
							dataout.writeShort(myAchievement[2]);
							
							int size = task._replayList.size();
							dataout.writeShort(size);
							for (int i = 0; i < size; ++i) {
								ReplayDatas replayDatas = task._replayList.get(i);
								dataout.writeShort(replayDatas._time);
								dataout.writeShort(replayDatas._currentLength);
								dataout.writeShort(replayDatas._handY);
							}

							// Closing the data stream finishes the gzip stream and writes its
							// trailer, which must happen before toByteArray or the output is cut
							// short.
							dataout.flush();
							dataout.close();

							gzipout.flush();
							gzipout.close();

							arrayout.flush();
							arrayout.close();

							// The compressed bytes travel as the message object; if any step
							// throws, no message is sent at all.
							task._game.getHandler().sendMessage(task._game.getHandler().obtainMessage(GameActivity.MSG_REP_WRITE_SUCCESS,
									arrayout.toByteArray()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case Param.READ_REPLAY:
						try {
							task._replayList.clear();
							ByteArrayInputStream bytein = new ByteArrayInputStream(task._data);
							GZIPInputStream gzipin = new GZIPInputStream(bytein);
							DataInputStream datain = new DataInputStream(gzipin);

							datain.readShort(); // 这是以前回访屏幕款的测试，现已用不到了
							// Each field is read back in the order WRITE_REPLAY wrote it; a wrong
							// order misaligns every field after it.
							int modelSize = datain.readShort();
							int nameSize = datain.readShort();
							byte[] modelbyte = new byte[modelSize];
							datain.readFully(modelbyte);

							String oppModel = new String(modelbyte);
							byte[] namebyte = new byte[nameSize];
							datain.readFully(namebyte);
							// The opponent name and paper are set before the version check, so
							// even a rejected replay changes them.
							ReplaySprite._oppUserName = new String(namebyte);
							int rep_version = datain.readShort();
							// Skips the constant that the writer stores as 1.
							datain.readShort();
							int oppPaperId = datain.readShort();
							task._game.setOppPaper(oppPaperId);
							// A version mismatch stops parsing before the samples and reports
							// failure; the break leaves the switch.
							if (rep_version != Param.REP_VERSION_CODE) {
								// Not same version, refuse to show
								task._game.getHandler().sendEmptyMessage(GameActivity.MSG_REP_READ_FAILED);
								break;
							}

							int repTime = datain.readShort();
							
							int[] oppAchievement = new int[3];
							oppAchievement[0] = datain.readShort();
							oppAchievement[1] = datain.readShort();
							oppAchievement[2] = datain.readShort();
							task._game.setOppAchievement(oppAchievement);
							
							
							int size = datain.readShort();
							for (int i = 0; i < size; ++i) {
								ReplayDatas replayDatas = new ReplayDatas();
								int curTime = datain.readShort();
								// Each sample time must lie between 0 and 300000 ms (5 × 60 ×
								// 1000). Throwing sends control to the catch below, which reports
								// READ_FAILED.
								if (curTime < 0 || curTime > 5 * 60 * 1000) {
									throw new IOException("replay time out of range: " + curTime);
								}
								replayDatas._time = curTime;
								replayDatas._currentLength = datain.readShort();
								replayDatas._handY = datain.readShort();
								task._replayList.add(replayDatas);
							}

							datain.close();
							gzipin.close();
							bytein.close();

							// With zero samples, get(-1) throws, and the catch reports READ_FAILED
							// as well.
							if (repTime <= 5 * 60 * 1000 && task._replayList.get(task._replayList.size() - 1)._time <= 5 * 60 * 1000) {
								task._game.getHandler().sendEmptyMessage(GameActivity.MSG_REP_READ_SUCCESS);
							} else {
								// error,send the error code
								task._game.getHandler().sendEmptyMessage(GameActivity.MSG_REP_READ_FAILED);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// error,send the error code
							task._game.getHandler().sendEmptyMessage(GameActivity.MSG_REP_READ_FAILED);
						}
						break;
					case Param.UPLOAD_REPLAY:
						// Function "2" uploads the bytes from WRITE_REPLAY together with the
						// device id. A MalformedURLException sends no message.
						params.put("function", "2");
						params.put("deviceid", task._game.getDeviceId());
						AbstractPostRequest request = new FileUploadRequest(url, task._data, params);
						try {
							request.sendRequest();
							task._game.getHandler().sendEmptyMessage(GameActivity.MSG_REP_UPLOAD_SUCCESS);
						} catch (MalformedURLException e) {
						} catch (IOException e) {
							System.err.println(e);
							task._game.getHandler().sendEmptyMessage(GameActivity.MSG_REP_UPLOAD_FAILED);
						}
						break;

					case Param.DOWNLOAD_REPLAY:
						// The counter drops at the start of each download, and bytes are delivered
						// only when it reaches 0. For example, with 2 queued downloads the first
						// drops it to 1 and sends nothing; the second drops it to 0 and delivers.
						// A negative value is reset to 0 and reported as failure.
						GameActivity._taskNum--;
						// Function "1" asks the server for a battle id that matches this replay
						// version, device and client version.
						params.put("function", "1");
						params.put("deviceid", task._game.getDeviceId());
						params.put("file_version", String.valueOf(Param.REP_VERSION_CODE));
						params.put("device", Build.MODEL);
						params.put("version", String.valueOf(Param.CLIENT_VERSION_CODE));
						request = new SimplePostRequest(url, params);
						String requestResult = null;
						JSONObject objContent;
						String battleId = null;
						try {
							requestResult = request.sendRequest();
							objContent = new JSONObject(requestResult);
							int errorCode = objContent.optInt("errorCode");
							// A server error goes out as MSG_SERVER_ERROR, with the code in both
							// int arguments and the tips text as the object.
							if (errorCode != ErrorCode.REQUEST_SUCCESS) {
								String tips = objContent.optString("tips");
								task._game.getHandler().sendMessage(
										task._game.getHandler().obtainMessage(GameActivity.MSG_SERVER_ERROR, errorCode, errorCode,
												tips));
								break;
							}
							// optString gives an empty string when "battleid" is missing, and that
							// id is appended to the download base URL.
							battleId = objContent.optString("battleid");
						} catch (MalformedURLException e) {
							task._game.getHandler().sendEmptyMessage(GameActivity.MSG_REP_DOWNLOAD_FAILED);
							break;
						} catch (IOException e) {
							e.printStackTrace();
							task._game.getHandler().sendEmptyMessage(GameActivity.MSG_REP_DOWNLOAD_FAILED);
							break;
						} catch (JSONException e) {
							e.printStackTrace();
							task._game.getHandler().sendEmptyMessage(GameActivity.MSG_REP_DOWNLOAD_FAILED);
							break;
						}
						
						HttpGet getRequest = new HttpGet(downloadurl + battleId);	
						HttpClient mHttpClient = new DefaultHttpClient();
						// Both the socket timeout and the connection timeout are 8000 ms, set
						// through Apache HttpClient's string-keyed parameters.
						mHttpClient.getParams().setIntParameter("http.socket.timeout", 8000);
						mHttpClient.getParams().setIntParameter("http.connection.timeout", 8000);
						HttpResponse response;
						
						try {
							response = mHttpClient.execute(getRequest);
						} catch (ClientProtocolException e) {
							task._game.getHandler().sendEmptyMessage(GameActivity.MSG_REP_DOWNLOAD_FAILED);
							break;
						} catch (IOException e) {
							e.printStackTrace();
							task._game.getHandler().sendEmptyMessage(GameActivity.MSG_REP_DOWNLOAD_FAILED);
							break;
						}
						
						// A status other than 200 reports failure; a 200 response with a null
						// entity sends no message.
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							HttpEntity entity = response.getEntity();
							if (entity != null) {
								try {
									byte[] readbyte = EntityUtils.toByteArray(entity);
									if (GameActivity._taskNum == 0) {
										task._game.getHandler().sendMessage(
												task._game.getHandler().obtainMessage(GameActivity.MSG_REP_DOWNLOAD_SUCCESS, readbyte));
									}
									else if (GameActivity._taskNum < 0) {
										GameActivity._taskNum = 0;
										task._game.getHandler().sendEmptyMessage(GameActivity.MSG_REP_DOWNLOAD_FAILED);
									}
								} catch (IOException e) {
									task._game.getHandler().sendEmptyMessage(GameActivity.MSG_REP_DOWNLOAD_FAILED);
									e.printStackTrace();
								}
							}
						} else {
							// error,send the error code
							task._game.getHandler().sendEmptyMessage(GameActivity.MSG_REP_DOWNLOAD_FAILED);
						}
						// Releases the client's connections once the response has been handled.
						mHttpClient.getConnectionManager().shutdown();
						break;

					case Param.UPLOAD_USER_NAME:
						// Function "3" sends the stored name with the device id. The result is
						// only checked, and no message reaches the game in any outcome.
						params.put("function", "3");
						params.put("deviceid", task._game.getDeviceId());
						params.put("name", DataPreferences.getName());
						request = new SimplePostRequest(url, params);
						requestResult = null;
						objContent = null;
						try {
							requestResult = request.sendRequest();
							objContent = new JSONObject(requestResult);
							int errorCode = objContent.optInt("errorCode");
							if (errorCode != ErrorCode.REQUEST_SUCCESS) {
								// A break inside the try leaves the switch, just as the final
								// break does.
								break;
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
							break;
						} catch (IOException e) {
							e.printStackTrace();
							break;
						} catch (JSONException e) {
							e.printStackTrace();
							break;
						}
						break;
					default:
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

}
