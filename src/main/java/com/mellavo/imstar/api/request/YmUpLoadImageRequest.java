/*
 * Uploads an image. The raw bytes go under the key file, alongside the compress and crop flags and
 * the file's type and name, and the reply is parsed into a YmUpLoadImageResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.YmUpLoadImageResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 
 * @ClassName: YmUpLoadImageRequest
 */
public class YmUpLoadImageRequest extends ApiRequestBase<YmUpLoadImageResponse> {
	public byte[] data;
	/**
	 * Primitive ints, so both flags are sent as 0 when not set.
	 */
	public int isCompre;// 是否压缩
	public int isCutImage;// 是否裁剪
	public String fileContentType;// 上传的文件类型
	public String fileFileName;// 上传的文件名称

	@Override
	public String getApiName() {
		// Returns a full URL on its own host, instead of a relative api/ name as the other
		// requests do.
		return "http://img01.upload.example/YmUpload_image";
	}

	@Override
	public Class<YmUpLoadImageResponse> getResponseClass() {
		return YmUpLoadImageResponse.class;
	}

	@Override
	public void buildCustomParams(ParamsHashMap params) {
		params.put("file", data);
		params.put("isCompre", isCompre);
		params.put("isCutImage", isCutImage);
		params.put("fileContentType", fileContentType);
		params.put("fileFileName", fileFileName);

	}
}
