package com.example.util;

import com.example.activity.WebServiceEntity;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Calls one method of the SOAP service that the login pointed WebServiceEntity at.
 */
public class WebService {

	/**
	 * @return the reply's body object, or null when the call fails (the callers read that as the
	 *         network being down)
	 */
	public SoapObject sop(HashMap<String, Object> params, String method) {
		try {
			String namespace = WebServiceEntity.getNamespace();
			SoapObject request = new SoapObject(namespace, method);
			for (Map.Entry<String, Object> e : params.entrySet()) {
				request.addProperty(e.getKey(), e.getValue());
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			new HttpTransportSE(WebServiceEntity.getWebserviceurl()).call(namespace + method, envelope);
			return (SoapObject) envelope.bodyIn;
		} catch (Exception e) {
			MyLog.showOtherLog("webservice " + method + ": " + e);
			return null;
		}
	}
}
