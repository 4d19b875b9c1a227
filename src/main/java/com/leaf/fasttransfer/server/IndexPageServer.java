/*
 * Builds the transfer service's browser page as one HTML string and writes it to a socket on a new
 * thread. sendIndexPage writes the headers, then a style block, two scripts, a banner, a left
 * panel (device image and recent files), a right panel (drop box and all files) and a hidden
 * dialog, each produced by a private helper. The page polls "<server>/ajax" every two seconds,
 * posts uploads to "<server>/upload", and loads files and icons through "imagepath" and
 * "defaultpath" query URLs. The element ids in the helpers' markup must match the ids the scripts
 * look up, or the handlers fail on load.
 */
package com.leaf.fasttransfer.server;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.leaf.fasttransfer.base.LeafApplication;
import com.leaf.fasttransfer.service.FileHistoryLoader;
import com.leaf.fasttransfer.service.FileInfo;
import com.leaf.filetransfer.R;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;

public class IndexPageServer {

	public static void sendIndexPage(final Socket socket) {
		if (socket != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						// The writer autoflushes on each println and ends lines with the platform
						// separator rather than CRLF. The println of "\r\n" supplies the blank
						// line that closes the header block.
						PrintWriter os = new PrintWriter(
								socket.getOutputStream(), true);
						os.println("HTTP/1.1 200 OK");
						os.println("Content-Type: text/html");
						os.println("\r\n");

						StringBuilder html = new StringBuilder();
						html.append("<html>");
						html.append("<head>");
						html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /> ");
						html.append("<title>"
								+ LeafApplication.getAppContext().getString(
										R.string.app_name));
						html.append("</title>");
						html.append("<style>\n\nbody\n{\n    background-color:#BCCEE2;\n}\n\n#banner { \n\theight:80px;\n\tbackground:#ffffff;\n\tmargin-bottom:20px;\n}\n\n#banner_refresh{\n \n background:#ff0000;\n width:80px;\n height:30px;\n color:#ffffff;\n margin-top:25px;\n margin-left:50px;\n padding-left:10px;\n padding-right:10px;\n padding-bottom:6px;\n padding-top:6px;\n border-width:0px;\n border-radius:4px;\n font-size:14px;\n font-weight:bold;\n borderColor:transparent;\n\n}\n\n#bannerright\n{\n\tposition:absolute;\n\ttop:10px;\n\tright:20px; \n}\n\n#banner_bnt{\n background:#3BB9FF;\n color:#ffffff;\n padding-left:10px;\n padding-right:10px;\n padding-bottom:6px;\n padding-top:6px;\n border-width:0px;\n border-radius:4px;\n font-size:14px;\n borderColor:transparent;\n\n}\n\n\n#banner_text{\n float:right;\n text-align:center;\n font-size:14px;\n padding-left:6px;\n padding-right:6px;\n padding-bottom:8px;\n padding-top:8px;\n\n}\n\n#banner_circle{\n    float:left;\n\twidth:16px; \n\theight:16px; \n\tborder-radius:8px;\n\tmargin-top:8px;\n    background:#00ff00;\n}\n\n#divleft\n{\n    border-radius: 16px;\n\tfloat:left;\n\twidth:49%;\n\tbackground:#ffffff;\n\t\n}\n\n#divright\n{\n    border-radius: 16px;\n\tfloat:right;\n\twidth:49%;\n\tbackground:#ffffff;\n\t\n    \n}\n\n#magindis\n{\n    margin-left:20px;\n\tmargin-right:20px;\n\tmargin-bottom:20px;\n}\n\n#magindis_content\n{\n    margin:20px;\n\tbackground:#EAFAF1;\n\tborder-radius: 8px;\n\theight:260px;\n\t \n}\n\n#imgdownload\n{\n\tfloat:right;\n\twidth:32px;\n\theight:32px;\n\tpadding:9px;\n\tvertical-align:middle;\n\tcolor:#606E85;\n   \n}\n\n#imgshow\n{\n\tcolor: #606E85;\n\tvertical-align:middle;\n\twidth:50px;height:50px;\n   \n}\n\n\n#img_center { \n\tclear: both; \n\tdisplay: block; \n\tmargin:auto; \n\t\n} \n\n#text_center { \n\tmargin-top:10px;\n\ttext-align:center;\n} \n\n\n#banner_center { \n\ttext-align:center;\n\tbackground:#000000;\n\tpadding-bottom:10px;\n\tpadding-top:10px;\n} \n\n#plist\n{\n    padding: 10px; \n\tvertical-align:middle;\n}\n\n#phr\n{\n\tcolor:#606E85; \n\tborder-style:dashed;\n    width:100%\n}\n\n*{\n\tmargin: 0px;\n\tpadding: 0px;\n}\n\n\n#dialog_style{\n\twidth: 300px;\n\theight: 160px;\n\tborder-radius: 4px;\n\tbackground: #606E85;\n\tposition: fixed;\n\tcolor:#ffffff;\n\ttop: 0px;\n\tleft: 0px;\n\tright: 0px;\n\tbottom: 0px;\n\tmargin: auto;\n\tvisibility:hidden;\n}\n\n#dialog_bnt{\n float:right;\n text-align: center;\n background-color:#336699;\n color:#ffffff;\n margin:8px;\n padding:8px;\n border-width:0px;\n border-radius:4px;\n position:absolute; \n bottom:0px;\n right:0px;\n\n}\n\n#dialog_close{\n\n\t position:absolute; \n     top:0px;\n     right:0px;\n\t margin-right:8px;\n\t color:#ff0000;\n\n}\n\n#dialog_text{\n    width: 300px;\n\theight: 160px;\n    position: fixed;\n    top: 48%;\n\ttext-align: center;\n\tcolor:#ffffff;\n\n}\n                            \n#choose_bnt{\n text-align: center;\n background-color:#336699;\n color:#ffffff;\n font-size:10px;\n margin:8px;\n padding:8px;\n border:0;\n border-radius:4px;\n\n}\n\n\n#send_bnt{\n text-align: center;\n background-color:#3BB9FF;\n color:#ffffff;\n margin-top:16px;\n padding-bottom:6px;\n padding-top:6px;\n padding-left:16px;\n padding-right:16px;\n border:0;\n border-radius:4px;\n\n}\n function change(){ \nalert('test');  var fileup=document.getElementById(\"fileupload\").files[0];\n  document.getElementById(\"drag_name\").innerHTML=fileup.name;\n\n} \n</style>");
						// Both scripts go in the head. They only touch elements from load handlers
						// or user actions, by which time the body exists.
						html.append(IndexPageServer.scriptHtml());
						html.append(IndexPageServer.dragScriptHtml());
						html.append("</head>");

						// loadXMLDoc runs every 2000 ms. Once the page is in its disconnected
						// state it returns at once, until reconnect resets that state.
						html.append("<body onload=\"setInterval('loadXMLDoc()',2000)\">");

						// banner
						html.append(IndexPageServer.bannerHtml());

						// files
						html.append("<div>\n    <div id=\"magindis\">\n\t<div id=\"divleft\">\n\t<div id=\"magindis_content\">");

						html.append(IndexPageServer.deviceImageHtml());

						// A null or empty list shows the no_record message. The loop below then
						// adds nothing.
						List<FileInfo> recentFiles = FileHistoryLoader.loadRecentFiles();

						// empty
						if (recentFiles == null || recentFiles.size() <= 0) {
							html.append(IndexPageServer
									.messageHtml(LeafApplication
											.getAppContext().getString(
													R.string.no_record)));
						}
						html.append("</div>\n\t\n\t<div id=\"magindis\">");

						// size() is never negative, so this test only excludes null.
						if (recentFiles != null && recentFiles.size() >= 0) {
							for (FileInfo file : recentFiles) {
								// Rows in the left list get the type 7 link icon.
								html.append(IndexPageServer.fileItemHtml(file, false));
							}
						}
						html.append("</div>\n\t \n    </div>\n    </div>\n    \n    <div id=\"magindis\">\n    <div id=\"divright\">\n\t<div id=\"magindis_content\">");

						html.append(IndexPageServer.dropBoxHtml());
						html.append("</div>\n\t<div id=\"magindis\">");

						// The right list has no empty-state message, so with no files the panel
						// shows only the drop box.
						List<FileInfo> downFiles = FileHistoryLoader
								.loadAllFiles();

						if (downFiles != null && downFiles.size() >= 0) {
							for (FileInfo file : downFiles) {
								// Rows in the right list get the type 8 link icon.
								html.append(IndexPageServer
										.fileItemHtml(file, true));
							}
						}

						html.append("\t</div>\n    </div>\n    </div>\n\n</div>");

						// dialog
						html.append(IndexPageServer.dialogHtml());

						html.append("</body>");
						html.append("</html>");

						// The whole page goes out in one println after the headers. The socket is
						// then closed, which tells the browser the body is complete.
						os.println(html.toString());
						os.flush();
						os.close();
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}).start();
		}
	}

	/**
	 * Returns the main page script with the server URL and localized strings pasted into its
	 * JavaScript literals when the page is built. heartBeatFlag is 0 while connected and 2 after
	 * disconnect; at 2, polling stops and uploads show the dialog instead. Each poll aborts after
	 * 1000 ms and splits the reply on "_". A first field of 1 reloads the page and 2 switches to
	 * the disconnected banner, matching the "0/1/2_result_ok" text StatusResponder returns.
	 * Uploads post the file as FormData field "thefile", show the percentage in #loading, and
	 * reload the page at 100.
	 */
	private static String scriptHtml() {

		Context context = LeafApplication.getAppContext();

		String result = "<script type=\"text/javascript\">\nvar heartBeatFlag=0;\nfunction getXmlHttp(){\n\tif (window.XMLHttpRequest)\n\t\t{// code for IE7+, Firefox, Chrome, Opera, Safari\n\txmlhttp=new XMLHttpRequest();\n\t\t}\n\telse {// code for IE6, IE5\n\t\txmlhttp=new ActiveXObject(\"Microsoft.XMLHTTP\");\n   }\n  return xmlhttp;\n}\n\nfunction loadXMLDoc()\n{\n if(heartBeatFlag==2){\n\t\treturn;\n\t}\nvar xmlhttp=getXmlHttp();\n\n var timer = setTimeout(function(){\n       \n xmlhttp.abort();    },1000);  xmlhttp.onreadystatechange=function()\n  {\n  if (xmlhttp.readyState==4 && xmlhttp.status==200)\n    {\n\tvar resp=xmlhttp.responseText;\n\tvar resultlist=resp.split(\"_\");\n\t var result=resultlist[0];\n\t if(result==1){\n\t    myrefresh();\n}else if(result==2){\n heartBeatFlag=result;\ndisconnect()\t }\n    }\n  }\n  xmlhttp.open(\"GET\",\""
				+ ServerManager.getServerUrl()
				+ "/ajax\",true);\n  xmlhttp.send();\n}\n\nfunction uploadFile(){\n    uploadOneFile(document.getElementById('fileupload').files[0]);\n}\nfunction myrefresh(){\n\t\twindow.location.reload();\n\t\t}\n                               \n                              \nfunction uploadOneFile(fileupload){\n\n if(heartBeatFlag==2){\n\t\tshowDialogfunc();\n\t\treturn;\n\t}\tvar xmlhttp=getXmlHttp();\n\tvar fd=new FormData();\n\tfd.append(\"thefile\", fileupload);\n\n\n\tif (xmlhttp.upload) {  \n\t\t\t\t\txmlhttp.upload.addEventListener(\"progress\", function(e) {\n\t\t\t\t\tvar percent=parseInt(e.loaded/e.total*100);\n\t\t\t\t\t\tdocument.getElementById('loading').innerHTML=percent+\"%\"; \n\t\t\t\t\t\tif(percent>=100){\n\t\t\t\t\t\tmyrefresh();\n\t\t\t\t\t\t}\n\t\t\t\t\t}, false);\n\t\t\t\t}     \n\nxmlhttp.open(\"POST\",\""
				+ ServerManager.getServerUrl()
				+ "/upload\",true);\n\txmlhttp.send(fd);\n\n}\n\t\n\t\t//banner\n\nfunction disconnectBanner(){\n\t\tvar bannerTitle=document.getElementById(\"banner_text\");\n\t\tbannerTitle.innerHTML=\""
				+ context.getString(R.string.disconnection)
				+ "\";\n\t\t\n\t\tvar bannerCircle=document.getElementById(\"banner_circle\");\n\t\tbannerCircle.style.backgroundColor=\"#B6B6B4\";\n\t\t\n\t\tvar bannerBnt=document.getElementById(\"banner_bnt\");\n\t\tbannerBnt.innerHTML=\""
				+ context.getString(R.string.reconnect)
				+ "\";\n\t\tbannerBnt.style.backgroundColor=\"#E42217\";\n\t\tbannerBnt.onclick=reconnect;\n\t\t\n}\n\nfunction reconnectBanner(){\n\t\tvar bannerTitle=document.getElementById(\"banner_text\");\n\t\tbannerTitle.innerHTML=\""
				+ context.getString(R.string.connection)
				+ "\";\n\t\t\n\t\tvar bannerCircle=document.getElementById(\"banner_circle\");\n\t\tbannerCircle.style.backgroundColor=\"#00ff00\";\n\t\t\n\t\tvar bannerBnt=document.getElementById(\"banner_bnt\");\n\t\tbannerBnt.style.backgroundColor=\"#3BB9FF\";\n\t\tbannerBnt.style.borderColor=\"transparent\";\n\t\tbannerBnt.innerHTML=\""
				+ context.getString(R.string.disconnec)
				+ "\";\n\t\tbannerBnt.onclick=disconnect;\n}\n\t\t\n\t\t\n\t\t//dialog\nfunction showDialogfunc(){\n\tdocument.getElementById(\"dialog_style\").style.visibility=\"visible\";\n\t}\n\t\nfunction dialogfunc(){\n\tdocument.getElementById(\"dialog_style\").style.visibility=\"hidden\";\n\t}\n\nfunction disconnect(){\n    disconnectBanner();\n\tdocument.getElementById(\"dialog_style\").style.visibility=\"visible\";\n\theartBeatFlag=2;\n\t}\n\nfunction reconnect(){\n    reconnectBanner();\n\tdocument.getElementById(\"dialog_style\").style.visibility=\"hidden\";\n\theartBeatFlag=0;\n\t}\n  \n   \nwindow.addEventListener(\"load\", function() {\n    var close_dia = document.getElementById('dialog_close');\n    close_dia.onmouseover = function() {\n        this.style.color = '#C11B17';\n    }\n    close_dia.onmouseout = function() {\n        this.style.color = 'ff0000';\n    }\n\t\n\tvar recon_dia = document.getElementById('dialog_bnt');\n    recon_dia.onmouseover = function() {\n        this.style.backgroundColor = '#7F38EC';\n    }\n    recon_dia.onmouseout = function() {\n       this.style.backgroundColor = '#336699';\n    }\n\t\n\tvar refresh_bnt = document.getElementById('banner_refresh');\n    refresh_bnt.onmouseover = function() {\n        this.style.backgroundColor = '#7F38EC';\n    }\n    refresh_bnt.onmouseout = function() {\n       this.style.backgroundColor = '#ff0000';\n    }\n\t\n});</script>";

		return result;
	}

	/**
	 * Builds one list row: a preview image, the escaped file name, and a download link whose
	 * download attribute suggests the same name. The link icon is type 8 when isDown is true and
	 * type 7 otherwise. file must not be null, since it is logged first.
	 */
	private static String fileItemHtml(FileInfo file, boolean isDown) {
		Log.d("ServerManager", "item: " + file.toString());
		String iconUrl;
		String showPath;
		String downloadUrl;

		String fileName;
		// With filePath "/sdcard/a.jpg" and type 0, this gives
		// "<server>/imagepath?imagepath=/sdcard/a.jpg&type=0". Characters such as "&", "#", "%" and
		// spaces in the path are percent-encoded.
		downloadUrl = ServerManager.getServerUrl() + "/imagepath?imagepath="
				+ Uri.encode(file.filePath, "/") + "&type=" + file.fileType;
		// The preview is a thumbnail or a type icon, chosen by fileShowPath.
		showPath = fileShowPath(file);
		if (isDown) {
			iconUrl = ServerManager.getServerUrl()
					+ "/defaultpath?defaultpath=def&type=8";
		} else {
			iconUrl = ServerManager.getServerUrl()
					+ "/defaultpath?defaultpath=def&type=7";
		}

		fileName = file.fileName;
		Log.d("ServerManager", "fileName:" + fileName + " showPath:"
				+ showPath);

		// the name is shown in the page, so markup in it is escaped
		String htmlFileName = fileName != null ? TextUtils.htmlEncode(fileName) : null;

		// the links carry file paths inside attribute values
		String htmlShowPath = TextUtils.htmlEncode(showPath);
		// htmlEncode turns "&" into "&amp;", and the browser decodes it back inside the attribute,
		// so the query keeps its separators.
		String htmlDownloadUrl = TextUtils.htmlEncode(downloadUrl);

		// Every row repeats the ids plist, imgshow, imgdownload and phr, which the style block
		// targets.
		String result = "<p id=\"plist\"> " + "<img  id=\"imgshow\" src=\""
				+ htmlShowPath + "\" alt=\"\">  \n" + "\t<font color=\"#0000ff\">"
				+ "&nbsp;&nbsp;" + htmlFileName
				+ "</font>\n\t<a href=\"" + htmlDownloadUrl
				+ "\" download=\"" + htmlFileName
				+ "\">\n    <img border=\"0\" id=\"imgdownload\" src=\""
				+ iconUrl + "\" alt=\"download\"></a>\t\n"
				+ "\t<hr size=1 id=\"phr\"></p>";

		return result;
	}

	/**
	 * Uses the thumbnail only when the type is 0 or 1, thumbPath is non-empty, and it names an
	 * existing regular file. Otherwise it falls back to the asset icon for the file's own type.
	 * For example, type 0 with an existing thumbnail "/sdcard/t/a.jpg" gives
	 * "<server>/imagepath?imagepath=/sdcard/t/a.jpg&type=0". Type 2 gives
	 * "<server>/defaultpath?defaultpath=def&type=2" whatever its thumbPath.
	 */
	private static String fileShowPath(FileInfo fileinfo) {

		String showPath = null;

		if ((fileinfo.fileType == 0 || fileinfo.fileType == 1)
				&& !TextUtils.isEmpty(fileinfo.thumbPath)) {
			File thumbFile = new File(fileinfo.thumbPath);

			if (thumbFile != null && thumbFile.exists() && thumbFile.isFile()) {
				showPath = ServerManager.getServerUrl()
						+ "/imagepath?imagepath=" + Uri.encode(fileinfo.thumbPath, "/")
						+ "&type=" + fileinfo.fileType;
			}
		}

		// Reached when no usable thumbnail was found, including for every type other than 0 and 1.
		if (showPath == null) {
			showPath = ServerManager.getServerUrl()
					+ "/defaultpath?defaultpath=def&type=" + fileinfo.fileType;
		}

		return showPath;
	}

	/**
	 * The query follows the server URL directly with no "/defaultpath" path, as in
	 * "<server>?defaultpath=def&type=6". The "defaultpath=...&type=6" pair still has the form
	 * handleRequest's pattern reads.
	 */
	private static String deviceImageHtml() {

		String iconUrl = ServerManager.getServerUrl()
				+ "?defaultpath=def&type=6";

		String result = "<p id=\"text_center\">  <img border=\"0\" id=\"img_center\" src=\""
				+ iconUrl + "\" alt=\"PC transfter Device\"></p>\n";

		return result;
	}

	/**
	 * Wraps the text in a centered paragraph. The text is inserted as given, without escaping.
	 */
	private static String messageHtml(String info) {

		String result = "<p id=\"text_center\"> " + info + "</p>\n";

		return result;
	}

	/**
	 * Returns the drag-and-drop script. On load it binds handlers to #dropBox, and cancelling
	 * dragenter and dragover is what lets the browser fire drop. A drop takes only the first file,
	 * writes its name into #drag_name and calls uploadOneFile from scriptHtml, so both scripts
	 * must be on the page.
	 */
	private static String dragScriptHtml() {

		String result = "<script>\n\u00a0\u00a0\u00a0\u00a0var dropBox;\n\u00a0\n\u00a0\u00a0\u00a0\u00a0window.addEventListener(\"load\", function() {\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0dropBox = document.getElementById(\"dropBox\");\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0dropBox.ondragenter = ignoreDrag;\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0dropBox.ondragover = ignoreDrag;\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0dropBox.ondrop = drop;\n\u00a0\u00a0\u00a0\u00a0});\n\u00a0\n\u00a0\u00a0\u00a0\u00a0function ignoreDrag(e) {\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0e.stopPropagation();\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0e.preventDefault();\n\u00a0\u00a0\u00a0\u00a0}\n\u00a0\n\u00a0\u00a0\u00a0\u00a0function drop(e) {\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0e.stopPropagation();\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0e.preventDefault();\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0var data = e.dataTransfer;\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0var files = data.files;\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0processFiles(files);\n\u00a0\u00a0\u00a0\u00a0}\n\u00a0\n\u00a0\u00a0\u00a0\u00a0function processFiles(files) {\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0var file = files[0];\n      document.getElementById(\"drag_name\").innerHTML=file.name;\n\u00a0\u00a0\u00a0   uploadOneFile(file);\n\u00a0\u00a0\u00a0\u00a0}\n\u00a0\n\u00a0\u00a0\u00a0\n\u00a0\u00a0</script>";

		return result;
	}


	/**
	 * The refresh button reloads the page. banner_bnt starts as the disconnect button;
	 * disconnectBanner and reconnectBanner in the main script later rewrite its text, colour and
	 * onclick, along with banner_text and banner_circle.
	 */
	private static String bannerHtml() {

		String result = "<div id=\"banner\">\n\t<p><button  id=\"banner_refresh\" onclick=\"myrefresh()\">"
				+ LeafApplication.getAppContext().getString(R.string.refresh)
				+ "</button></p>\n\n\t<div id=\"bannerright\">\n\t<div>\n\t<p id=\"banner_text\">"
				+ LeafApplication.getAppContext().getString(R.string.connection)
				+ "</p>\n\t<p id=\"banner_circle\" ></p>\n\t</div>\n\t<p><button id=\"banner_bnt\" onclick=\"disconnect()\">"
				+ LeafApplication.getAppContext().getString(R.string.disconnec)
				+ "</button></p>\n\t</div>\n\n</div>";

		return result;
	}

	/**
	 * The style block keeps this dialog hidden until disconnect or showDialogfunc makes it
	 * visible. The × mark only hides it again, while the button calls reconnect, which also resets
	 * heartBeatFlag to 0 so polling and uploads resume.
	 */
	private static String dialogHtml() {

		String result = " <div id=\"dialog_style\">\n        <p id=\"dialog_close\" onclick=\"dialogfunc()\"><font size=\"6\"><strong>&times;</strong></font></p>\n        <p id=\"dialog_text\">"
				+ LeafApplication.getAppContext().getString(
						R.string.already_disconnection)
				+ "</p>\n\t\t<p><button id=\"dialog_bnt\"  onclick=\"reconnect()\">"
				+ LeafApplication.getAppContext()
						.getString(R.string.reconnect)
				+ "</button></p>\n </div>";

		return result;
	}

	/**
	 * Holds the drop target #dropBox, the #drag_name label (first showing the drag_here text), the
	 * #fileupload input and the #loading progress slot. The send button uploads only the first
	 * file chosen in the input. The icon URL is built the same way as in deviceImageHtml, with
	 * type 5.
	 */
	private static String dropBoxHtml() {

		String iconUrl = ServerManager.getServerUrl()
				+ "?defaultpath=def&type=5";

		String dropBoxHtml = "   <div id=\"dropBox\">\n\t<p style=\"text-align: center;\">  <img border=\"0\" id=\"img_center\" src=\""
				+ iconUrl
				+ "\" alt=\"PC transfter Device\">\t</p>\t\t\t\t\t\t\n<div id=\"drag_name\" style=\"text-align: center;margin-top:2px;font-weight:bold;color:#e60000;\">"
				+ LeafApplication.getAppContext().getString(R.string.drag_here)
				+ "</div>\t<p style=\"text-align: center;margin-top:10px;\"><input  type=\"file\" id=\"fileupload\"/>  <button id='loading' style=\"background-color: transparent; border: 0;\">&nbsp; &nbsp; &nbsp; &nbsp; </button> </p>\n\t<p style=\"text-align: center;\"><button id=\"send_bnt\" onclick=\"uploadFile()\">"
				+ LeafApplication.getAppContext().getString(R.string.send)
				+ "</button></p>\n\t</div>\t";
		return dropBoxHtml;
	}
}
