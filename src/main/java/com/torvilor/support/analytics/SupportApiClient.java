package com.torvilor.support.analytics;

import android.net.Uri;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.torvilor.support.R;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CaseEventInfoResponse;
import com.torvilor.support.models.ChatInfoModel;
import com.torvilor.support.models.ConfirmationEmailModel;
import com.torvilor.support.models.ContactUSSupportCaseModel;
import com.torvilor.support.models.ContractModel;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.models.CustomerLoginResponse;
import com.torvilor.support.models.CustomerProfile;
import com.torvilor.support.models.CustomerRegistration;
import com.torvilor.support.models.FileInfo;
import com.torvilor.support.models.GetAllProductModel;
import com.torvilor.support.models.KBModel;
import com.torvilor.support.models.Meta;
import com.torvilor.support.models.NewArticleModel;
import com.torvilor.support.models.OpenSearch.OpenSearchModel;
import com.torvilor.support.models.ProductInfoModel;
import com.torvilor.support.models.ProductRegisterModel;
import com.torvilor.support.models.RMAModel;
import com.torvilor.support.models.SecurityVulnerabilityModel;
import com.torvilor.support.models.UploadAttachmentResponse;
import com.torvilor.support.models.UploadFileResponseData;
import com.torvilor.support.models.ValidationError;
import com.torvilor.support.models.ValidationErrorItem;
import com.torvilor.support.models.ViewTicketModel;
import com.torvilor.support.models.community.CommunityModel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared API client responsible for the HTTP communication with the support services.
 * Covers DreamFactory-backed REST APIs, the knowledge base, OpenSearch queries,
 * the community board and YouTube video search.
 *
 * <ul>
 *   <li>Handles GET and POST requests using OkHttp.</li>
 *   <li>Authenticated endpoints send an API key provided by {@link SecureConfig}.</li>
 *   <li>Retry on socket timeout is implemented at the sendRequest level.</li>
 * </ul>
 */
@SuppressWarnings({"rawtypes", "TryFinallyCanBeTryWithResources", "unchecked", "NullArgumentToVariableArgMethod", "ConstantConditions", "StatementWithEmptyBody"})
public class SupportApiClient {

    // This is set only by sendRequest, to the URL it was last given.
    private URL  url               = null;
    // Every send method replaces this; it holds the most recently built request.
    private Request request;
    // This holds the response body of the latest send. Each successful call replaces it, and every
    // send method returns it.
    private InputStream    responseStream;
    // Set while sendRequest repeats a request that timed out, so that it repeats it only once.
    private boolean retryingAfterTimeout;

    // Static singleton instance
    public static SupportApiClient instance;

    private String articleNumber;
    private String productCategory;

    // Media type constants for JSON and XML payloads
    private MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private MediaType xmlMediaType = MediaType.parse("text/xml; charset=utf-8");

    private String soapEnvelopeStart = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" " + "xmlns:tem=\"http://tempuri.org/\">" + "<SOAP-ENV:Header/>" + "<SOAP-ENV:Body>";

    private String soapEnvelopeEnd = "</SOAP-ENV:Body>" + "</SOAP-ENV:Envelope>";

    private String defaultBody = "";

    private String serviceUrl = "https://my-stg2.vendor.example/VendorAPI/Services.svc";

    // Provides the API keys for authenticated endpoints
    private SecureConfig keyProvider = new SecureConfig(NetGearApp.getInstance().getAppContext());

    /**
     * Returns the singleton instance, creating it on first access.
     *
     * @return the shared {@link SupportApiClient} instance
     */

    public static SupportApiClient getInstance() {

        // The instance is created lazily on first use. All callers then share one client and its
        // per-call fields: request, stream, article number and category.
        if (instance == null) {
            // Field initialisers run here, and the key provider reads the application context, so
            // the application instance must already exist.
            instance = new SupportApiClient();
        }

        return instance;
    }

    /**
     * Performs a DreamFactory REST call and returns the status message from the response meta block.
     *
     * @param body        request body (may be empty for GET)
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken optional OAuth access token appended as a query param
     * @return "0" if the meta code is 200 and carries no message, the meta message otherwise,
     *         or a fallback error string if there is no response or an exception occurs
     */
    public String getStatusMessage(String body, String method, String url, String accessToken) {
        InputStream responseStream;

        // "1" marks that no response was received
        String message = "1";

        try {
            // This local variable shadows the field of the same name. The send method still stores
            // the stream in the field.
            responseStream = sendDreamFactoryRequest(body, method, url, accessToken);

            if (responseStream != null) {
                JSONObject responseObject = new JSONObject(readStream(responseStream));  // Parse the response into a JSON object
                // A body with no "meta" object throws and ends in the catch with the
                // technical-problem text.
                JSONObject metaObject = responseObject.getJSONObject("meta");  // Get the meta object from the response object

                // code "200" without a "message" key means success
                if (metaObject.getString("code").equalsIgnoreCase("200") && !metaObject.has("message")) {
                    // Android's getString turns a numeric code into text, so both "code":200 and
                    // "code":"200" count as success. A code of 200 that carries a "message"
                    // returns that message instead of "0".
                    message = "0";
                } else {
                    // For any code other than 200 the "message" key is required. Without it,
                    // getString throws and the catch returns the technical-problem text.
                    message = metaObject.getString("message");
                }
            }

            // Translate the "1" sentinel into a user-facing error string
            if (message.equalsIgnoreCase("1")) {
                // This also catches a server message that is literally "1" in any case, which is
                // reported as the same error text.
                message = "Some Technical Problem Please Try Again Later";
            }
        } catch (Exception exception) {
            message = "Some Technical Problem Please Try Again Later";
            exception.printStackTrace();
        }

        return message;
    }

    /**
     * Authenticates a customer via the DreamFactory API and returns the parsed login response.
     *
     * @param body        request body containing credentials
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken optional OAuth access token
     * @return BaseModel wrapping {@link CustomerLoginResponse}; meta is populated on error
     */
    public BaseModel<CustomerLoginResponse> loginCustomer(String body, String method, String url, String accessToken) {
        // This model is returned as is when no stream comes back, so that case yields a model with
        // no meta. Only the parse and exception paths fill in the error meta.
        BaseModel<CustomerLoginResponse> baseModel = new BaseModel<>();

        try {
            InputStream responseStream = sendDreamFactoryRequest(body, method, url, accessToken);

            if (responseStream != null) {
                // No charset is given, so the platform default is used. On Android that is UTF-8,
                // the same charset readStream uses.
                InputStreamReader  reader= new InputStreamReader(responseStream);
                Type baseModelType = new TypeToken<BaseModel<CustomerLoginResponse>>() {
                }.getType();
                baseModel = NetworkClients.getGson().fromJson(reader, baseModelType);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            // A fresh model replaces anything partly parsed, so callers never see data mixed with
            // the error meta.
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Registers a new customer account via the DreamFactory API.
     *
     * @param body        request body containing registration data
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken optional OAuth access token
     * @return BaseModel wrapping {@link CustomerRegistration}; meta is populated on error
     */
    public BaseModel<CustomerRegistration> registerCustomer(String body, String method, String url, String accessToken) {
        BaseModel<CustomerRegistration> baseModel = new BaseModel<>();

        try {
            responseStream = sendDreamFactoryRequest(body, method, url, accessToken);

            if (responseStream != null) {
                InputStreamReader  reader= new InputStreamReader(responseStream);
                Type baseModelType = new TypeToken<BaseModel<CustomerRegistration>>() {
                }.getType();
                baseModel = NetworkClients.getGson().fromJson(reader, baseModelType);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Submits an email confirmation request to the DreamFactory API.
     *
     * @param body        request body containing the confirmation token or email
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken optional OAuth access token
     * @return BaseModel wrapping {@link ConfirmationEmailModel}; meta is populated on error
     */

    public BaseModel<ConfirmationEmailModel> confirmEmail(String body, String method, String url, String accessToken) {
        BaseModel<ConfirmationEmailModel> baseModel = new BaseModel<>();

        try {
            responseStream = sendDreamFactoryRequest(body, method, url, accessToken);

            if (responseStream != null) {
                InputStreamReader  reader= new InputStreamReader(responseStream);
                Type baseModelType = new TypeToken<BaseModel<ConfirmationEmailModel>>() {
                }.getType();
                baseModel = NetworkClients.getGson().fromJson(reader, baseModelType);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Retrieves the authenticated customer's profile.
     *
     * @param body        request body (typically empty)
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken OAuth access token identifying the customer
     * @return BaseModel wrapping {@link CustomerProfile}; meta is populated on error
     */
    public BaseModel<CustomerProfile> getCustomerProfile(String body, String method, String url, String accessToken) {
        BaseModel<CustomerProfile> baseModel = new BaseModel<>();

        try {
            InputStream responseStream = sendDreamFactoryRequest(body, method, url, accessToken);

            if (responseStream != null) {
                InputStreamReader  reader= new InputStreamReader(responseStream);
                Type baseModelType = new TypeToken<BaseModel<CustomerProfile>>() {
                }.getType();
                baseModel = NetworkClients.getGson().fromJson(reader, baseModelType);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Requests a refreshed customer profile from the DreamFactory API.
     *
     * @param body        request body (typically empty)
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken OAuth access token identifying the customer
     * @return BaseModel wrapping {@link CustomerProfile}; meta is populated on error
     */
    public BaseModel<CustomerProfile> refreshCustomerProfile(String body, String method, String url, String accessToken) {
        BaseModel<CustomerProfile> baseModel = new BaseModel<>();

        try {
            responseStream = sendDreamFactoryRequest(body, method, url, accessToken);

            if (responseStream != null) {
                InputStreamReader  reader= new InputStreamReader(responseStream);
                Type baseModelType = new TypeToken<BaseModel<CustomerProfile>>() {
                }.getType();
                baseModel = NetworkClients.getGson().fromJson(reader, baseModelType);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Creates a new customer profile in the DreamFactory backend.
     *
     * @param body        request body containing customer data
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken OAuth access token
     * @return BaseModel wrapping {@link CustomerRegistration}; meta is populated on error
     */
    public BaseModel<CustomerRegistration> createCustomer(String body, String method, String url, String accessToken) {
        BaseModel<CustomerRegistration> baseModel = new BaseModel<>();

        try {
            InputStream responseStream = sendDreamFactoryRequest(body, method, url, accessToken);

            if (responseStream != null) {
                InputStreamReader reader= new InputStreamReader(responseStream);
                Type baseModelType = new TypeToken<BaseModel<CustomerRegistration>>() {
                }.getType();
                baseModel = NetworkClients.getGson().fromJson(reader, baseModelType);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Creates a new support case via the DreamFactory API.
     * Returns the raw response map rather than a typed model, with keys:
     * <ul>
     *   <li>"ResultCode" — message string from data, or "0" if absent</li>
     *   <li>"CaseId" — integer case ID, or 0 if absent</li>
     *   <li>"meta" — {@link Meta} object</li>
     * </ul>
     *
     * @param body        request body containing case details
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken OAuth access token
     * @return map with "ResultCode", "CaseId", and "meta" keys
     */
    public Map<String, Object> createCase(String body, String method, String url, String accessToken) {
        // The map stays empty when no stream comes back. In that case none of the three keys
        // exist, and get("meta") returns null.
        Map<String, Object> baseModel = new HashMap<>();

        try {
            responseStream = sendDreamFactoryRequest(body, method, url, accessToken);

            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));

                Type itemsListType = new TypeToken<Meta>() {
                }.getType();
                // A body without a "meta" object throws here, and the catch then supplies "0", 0
                // and the generic error meta.
                Meta meta = NetworkClients.getGson().fromJson(json.getJSONObject("meta").toString(), itemsListType);

                if (meta == null) {
                    meta = createErrorMeta();
                }

                if (json.has("data")) {
                    baseModel.put("ResultCode", json.getJSONObject("data").getString("message"));
                    // Android's getInt also accepts a numeric string, so "Case_ID":"123" yields
                    // 123. A non-numeric value throws, and the catch resets all three keys,
                    // overwriting the ResultCode already put above.
                    baseModel.put("CaseId", json.getJSONObject("data").getInt("Case_ID"));
                } else {
                    // With no "data" the server's meta is still kept; only the result code and
                    // case ID fall back to "0" and 0.
                    baseModel.put("ResultCode", "0");
                    baseModel.put("CaseId", 0);
                }

                baseModel.put("meta", meta);
            }
        } catch (Exception exception) {
            baseModel.put("ResultCode", "0");
            baseModel.put("CaseId", 0);
            baseModel.put("meta", createErrorMeta());

            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Retrieves the list of support tickets for the current customer.
     *
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken OAuth access token identifying the customer
     * @return BaseModel wrapping a list of {@link ViewTicketModel}; meta is populated on error
     */
    public BaseModel<List<ViewTicketModel>> getViewTickets(String method, String url, String accessToken) {
        BaseModel<List<ViewTicketModel>> baseModel = new BaseModel<>();
        // The list starts empty, so a reply without "data" gives callers an empty list rather than
        // null.
        List<ViewTicketModel> ticketModelList = new ArrayList<>();

        try {
            // The body is always empty, so a "POST" here posts an empty JSON-typed body.
            responseStream = sendDreamFactoryRequest("", method, url, accessToken);

            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));

                Type ticketModelListType = new TypeToken<List<ViewTicketModel>>() {
                }.getType();
                Type metaType = new TypeToken<Meta>() {
                }.getType();

                if (json.has("data")) {
                    // Tickets sit under data.Cases. A "data" object without "Cases" throws, and
                    // the catch returns the error meta with no data set.
                    ticketModelList = NetworkClients.getGson().fromJson(json.getJSONObject("data").getJSONArray("Cases").toString(), ticketModelListType);
                }

                // A missing "meta" object also throws here, after the ticket list has been parsed.
                // The same catch path discards that list.
                baseModel.setMeta(NetworkClients.getGson().fromJson(json.getJSONObject("meta").toString(), metaType));
                baseModel.setData(ticketModelList);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Retrieves the list of products registered to the customer.
     *
     * @param body        request body (typically empty)
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @return BaseModel wrapping a list of {@link CustomerGetProductModel}; meta is populated on error
     */
    public BaseModel<List<CustomerGetProductModel>> getCustomerProducts(String body, String method, String url) {
        BaseModel<List<CustomerGetProductModel>> baseModel = new BaseModel<>();
        List<CustomerGetProductModel> customerProductsList = new ArrayList<>();

        try {
            // An empty token means no accessToken query parameter is added.
            responseStream = sendDreamFactoryRequest(body, method, url, "");

            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));

                Type customerProductListType = new TypeToken<List<CustomerGetProductModel>>() {
                }.getType();
                Type metaType = new TypeToken<Meta>() {
                }.getType();

                if (json.has("data")) {
                    // Here "data" is itself the array. An object-valued "data" throws and yields
                    // the error meta.
                    customerProductsList = NetworkClients.getGson().fromJson(json.getJSONArray("data").toString(), customerProductListType);
                }

                baseModel.setMeta(NetworkClients.getGson().fromJson(json.getJSONObject("meta").toString(), metaType));
                baseModel.setData(customerProductsList);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Retrieves the full product catalog.
     * Uses the alternate DreamFactory API key.
     *
     * @param body        request body (typically empty)
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @return BaseModel wrapping a list of {@link GetAllProductModel}; meta is populated on error
     */
    public BaseModel<List<GetAllProductModel>> getAllProducts(String body, String method, String url) {
        BaseModel<List<GetAllProductModel>> baseModel = new BaseModel<>();
        List<GetAllProductModel> allProductsList = new ArrayList<>();

        try {
            // This sends the second API key (getApiKey2) instead of the one used by
            // sendDreamFactoryRequest.
            responseStream = sendDreamFactoryRequestAlt(body, method, url, "");

            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));

                Type allProductsListType = new TypeToken<List<GetAllProductModel>>() {
                }.getType();
                Type metaType = new TypeToken<Meta>() {
                }.getType();

                if (json.has("data")) {
                    allProductsList = NetworkClients.getGson().fromJson(json.getJSONArray("data").toString(), allProductsListType);
                }

                baseModel.setMeta(NetworkClients.getGson().fromJson(json.getJSONObject("meta").toString(), metaType));
                baseModel.setData(allProductsList);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Retrieves the list of contracts for the authenticated customer.
     *
     * @param body        request body (not sent; an empty body is used)
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken OAuth access token identifying the customer
     * @return BaseModel wrapping a list of {@link ContractModel}; meta is populated on error
     */
    public BaseModel<List<ContractModel>> getContracts(String body, String method, String url, String accessToken) {
        BaseModel<List<ContractModel>> baseModel = new BaseModel<>();
        List<ContractModel> contractModelList = new ArrayList<>();

        try {
            responseStream = sendDreamFactoryRequest("", method, url, accessToken);

            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));

                Type contractModelListType = new TypeToken<List<ContractModel>>() {
                }.getType();
                Type metaType = new TypeToken<Meta>() {
                }.getType();

                if (json.has("data")) {
                    // Contracts sit under data.Contracts. A missing key throws and yields the
                    // error meta with no data.
                    contractModelList = NetworkClients.getGson().fromJson(json.getJSONObject("data").getJSONArray("Contracts").toString(), contractModelListType);
                }

                baseModel.setMeta(NetworkClients.getGson().fromJson(json.getJSONObject("meta").toString(), metaType));
                baseModel.setData(contractModelList);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Uploads attachment data to support using the alternate DreamFactory API key.
     *
     * @param body        payload containing file data and metadata
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken OAuth access token
     * @return BaseModel wrapping {@link UploadAttachmentResponse} containing parsed file info,
     *         upload data, and meta; an empty model if an exception occurs
     */
    public BaseModel<UploadAttachmentResponse> uploadAttachment(String body, String method, String url, String accessToken) {

        // Unlike most methods here, the catch below leaves this model empty with no meta. Callers
        // must therefore handle a null meta.
        BaseModel<UploadAttachmentResponse> baseModel = new BaseModel<>();

        try {
            responseStream = sendDreamFactoryRequestAlt(body, method, url, accessToken);

            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));
                // "fileinfo", "data" and "meta" must all be objects. The first one missing throws
                // before anything is set, leaving the model empty.
                FileInfo fileInfoModel = NetworkClients.getGson().fromJson(json.getJSONObject("fileinfo").toString(), FileInfo.class);
                UploadFileResponseData uploadFileData = NetworkClients.getGson().fromJson(json.getJSONObject("data").toString(), UploadFileResponseData.class);
                Meta meta = NetworkClients.getGson().fromJson(json.getJSONObject("meta").toString(), Meta.class);

                UploadAttachmentResponse uploadAttachmentData = new UploadAttachmentResponse();
                uploadAttachmentData.setFileInfo(fileInfoModel);
                uploadAttachmentData.setUploadFileData(uploadFileData);

                baseModel.setData(uploadAttachmentData);
                baseModel.setMeta(meta);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Performs a DreamFactory call and returns the result message from the top-level "message" field.
     *
     * @param body   request body (typically empty)
     * @param method HTTP method: "GET" or "POST"
     * @param url    full endpoint URL
     * @return message string from the response, or "Try Again Later" if meta is not 200, or "" on exception
     */
    public String getResultMessage(String body, String method, String url) {

        // This is the value returned when no stream comes back or when parsing throws.
        String resultMessage = "";
        try {
            responseStream = sendDreamFactoryRequestAlt(body, method, url, "");

            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));

                // Here "meta" must be a plain number, not the object used by the other endpoints.
                // For example, {"meta":200,"message":"Saved"} returns "Saved", and {"meta":500}
                // returns "Try Again Later". An object-valued "meta", or a 200 with no "message",
                // throws and leaves "" as the result.
                if (json != null && json.getInt("meta") != 200) {
                    resultMessage = "Try Again Later";
                } else {
                    resultMessage = json.getString("message");
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return resultMessage;
    }

    /**
     * Retrieves support case events from the DreamFactory API.
     *
     * @param body   request body (typically empty)
     * @param method HTTP method: "GET" or "POST"
     * @param url    full endpoint URL
     * @return BaseModel wrapping a list of {@link CaseEventInfoResponse}; an empty model if an exception occurs
     */
    public BaseModel<List<CaseEventInfoResponse>> getCaseEvents(String body, String method, String url) {
        BaseModel<List<CaseEventInfoResponse>> baseModel = new BaseModel<>();
        List<CaseEventInfoResponse> caseEventInfoResponseList = new ArrayList<>();
        Meta meta = new Meta();

        try {
            responseStream = sendDreamFactoryRequestAlt(body, method, url, "");

            if (responseStream != null) {

                JSONObject json = new JSONObject(readStream(responseStream));

                Type cetEventListType = new TypeToken<List<CaseEventInfoResponse>>() {
                }.getType();
                Type metaType = new TypeToken<Meta>() {
                }.getType();

                meta = NetworkClients.getGson().fromJson(json.getJSONObject("meta").toString(), metaType);
                // Both "meta" (an object) and "data" (an array) are required. If either is missing
                // or has another type, the call throws and the empty model, without meta, is
                // returned.
                caseEventInfoResponseList = NetworkClients.getGson().fromJson(json.getJSONArray("data").toString(), cetEventListType);

                baseModel.setMeta(meta);
                baseModel.setData(caseEventInfoResponseList);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Performs a DreamFactory call and returns the result message from the "message" field,
     * using the secondary API key path.
     *
     * @param body   request body (typically empty)
     * @param method HTTP method: "GET" or "POST"
     * @param url    full endpoint URL
     * @return message string, or "Try Again Later" if meta is not 200, or "" on exception
     */

    public String getResponseMessage(String body, String method, String url) {

        String resultMessage = "";
        try {
            responseStream = sendDreamFactoryRequestAlt(body, method, url, "");

            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));

                // This has the same contract as getResultMessage: "meta" is numeric, a 200 with a
                // "message" gives the result, and "" is returned when parsing throws.
                if (json != null && json.getInt("meta") != 200) {
                    resultMessage = "Try Again Later";
                } else {
                    resultMessage = json.getString("message");
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return resultMessage;
    }

    /**
     * Retrieves product registration data.
     *
     * @param body   request body containing product lookup params
     * @param method HTTP method: "GET" or "POST"
     * @param url    full endpoint URL
     * @return BaseModel wrapping {@link ProductRegisterModel}; meta is populated on error
     */
    public BaseModel<ProductRegisterModel> getProductRegistration(String body, String method, String url) {

        BaseModel<ProductRegisterModel> baseModel = new BaseModel<>();

        try {
            responseStream = sendDreamFactoryRequest(body, method, url, "");

            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));

                Type baseModelType = new TypeToken<BaseModel<ProductRegisterModel>>() {
                }.getType();
                // The body goes through JSONObject first, so a reply that is not a JSON object
                // throws in the constructor and yields the error meta.
                baseModel = NetworkClients.getGson().fromJson(json.toString(), baseModelType);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Authenticates a customer via password check against the DreamFactory API.
     * Overrides the meta message to "Invalid Password" when error code 9001 is returned.
     *
     * @param body        request body containing credentials
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken optional OAuth access token
     * @return BaseModel wrapping {@link CustomerLoginResponse}; meta is populated on error
     */
    public BaseModel<CustomerLoginResponse> loginWithPasswordCheck(String body, String method, String url, String accessToken) {

        BaseModel<CustomerLoginResponse> baseModel = new BaseModel<>();

        try {
            responseStream = sendDreamFactoryRequest(body, method, url, accessToken);

            if (responseStream != null) {
                InputStreamReader  reader= new InputStreamReader(responseStream);
                Type baseModelType = new TypeToken<BaseModel<CustomerLoginResponse>>() {
                }.getType();
                baseModel = NetworkClients.getGson().fromJson(reader, baseModelType);

                // Error code 9001 is reported as an invalid password
                if (baseModel.getMeta().getError() != null && baseModel.getMeta().getError().equalsIgnoreCase("9001")) {
                    // Only the message changes. The error value "9001" stays in meta, so callers
                    // can still branch on it.
                    baseModel.getMeta().setMessage("Invalid Password");
                }

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta() == null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Checks whether a coupon code has already been used.
     * Returns {@code true} by default if the request fails or the response
     * is not a clean 200 with no error message.
     *
     * @param body        request body containing the coupon code
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken optional OAuth access token
     * @return {@code true} if the coupon has been used or if the check failed; {@code false} otherwise
     */
    public Boolean isCouponUsed(String body, String method, String url, String accessToken) {

        // The default is true, so no stream, a non-200 code, or a meta "message" all report the
        // coupon as used.
        Boolean isCouponUsed = true;

        try {
            responseStream = sendDreamFactoryRequest(body, method, url, accessToken);

            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));
                JSONObject metaObject = json.getJSONObject("meta");

                if (metaObject.getString("code").equalsIgnoreCase("200") && !metaObject.has("message")) {
                    // Worked example: meta {"code":"200"} with data {"used":false} returns false.
                    // "used" must be a boolean or the text "true" or "false"; anything else
                    // throws, and the catch keeps true.
                    isCouponUsed = json.getJSONObject("data").getBoolean("used");
                }
            }
        } catch (Exception exception) {
            isCouponUsed = true;
            exception.printStackTrace();
        }
        return isCouponUsed;
    }

    /**
     * Retrieves product registration details.
     *
     * <p>NOTE: the product info is read from {@code data[0].RegistrationInfo}; without a
     * "data" key an empty default model is used.
     *
     * @param body        request body containing lookup params
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken optional OAuth access token
     * @return BaseModel wrapping {@link ProductInfoModel}; meta is populated on error
     */
    public BaseModel<ProductInfoModel> getProductInfo(String body, String method, String url, String accessToken) {

        BaseModel<ProductInfoModel> baseModel = new BaseModel<>();
        ProductInfoModel productInfo = new ProductInfoModel();

        try {
            responseStream = sendDreamFactoryRequest(body, method, url, accessToken);

            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));

                Type productInfoType = new TypeToken<ProductInfoModel>() {
                }.getType();
                Type metaType = new TypeToken<Meta>() {
                }.getType();

                // Navigate: data[0].RegistrationInfo
                // NOTE: no bounds-checking on the array; a missing element ends in the error path.
                if (json.has("data")) {
                    productInfo = NetworkClients.getGson().fromJson(json.getJSONArray("data").getJSONObject(0).getJSONObject("RegistrationInfo").toString(), productInfoType);
                }

                baseModel.setMeta(NetworkClients.getGson().fromJson(json.getJSONObject("meta").toString(), metaType));
                baseModel.setData(productInfo);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }

        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Retrieves the list of RMAs (Return Merchandise Authorizations) for the authenticated customer.
     *
     * @param body        request body (not sent; an empty body is used)
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken OAuth access token identifying the customer
     * @return BaseModel wrapping a list of {@link RMAModel}; meta is populated on error
     */
    public BaseModel<List<RMAModel>> getRmas(String body, String method, String url, String accessToken) {
        BaseModel<List<RMAModel>> baseModel = new BaseModel<>();
        List<RMAModel> rmaModelList = new ArrayList<>();

        try {
            responseStream = sendDreamFactoryRequest("", method, url, accessToken);

            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));

                Type RmaListType = new TypeToken<List<RMAModel>>() {
                }.getType();
                Type metaType = new TypeToken<Meta>() {
                }.getType();

                if (json.has("data")) {
                    // RMAs sit under data.RMAs. A missing key throws and yields the error meta
                    // with no data.
                    rmaModelList = NetworkClients.getGson().fromJson(json.getJSONObject("data").getJSONArray("RMAs").toString(), RmaListType);
                }

                baseModel.setMeta(NetworkClients.getGson().fromJson(json.getJSONObject("meta").toString(), metaType));
                baseModel.setData(rmaModelList);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Queries the OpenSearch endpoint for support results.
     *
     * <p>NOTE: The raw response is JSONP-wrapped (e.g. {@code data({...})}).
     * The substring between the first <code>{</code> and last <code>}</code> is extracted before parsing.
     * If the response contains no braces, the substring call will throw — the exception is
     * caught and logged, so the default empty {@link OpenSearchModel} is returned instead.
     *
     * @param searchText     the user's search query
     * @param mode           search mode parameter passed to the OpenSearch endpoint
     * @param requiredFields fields the caller requires in the result
     * @param startPosition  starting index for result pagination
     * @return parsed {@link OpenSearchModel}; empty default model if the request fails or
     *         the response cannot be parsed
     */
    public OpenSearchModel searchSupport(String searchText, String mode, String requiredFields, Integer startPosition) {

        OpenSearchModel openSearchModel = new OpenSearchModel();

        try {
            responseStream = fetchSearchResults(searchText, mode, requiredFields, startPosition);

            if (responseStream != null) {

                String responseBody = readStream(responseStream);
                // Strip the JSONP wrapper: keep only the JSON between the first "{" and the last "}"
                responseBody = responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}") + 1);
                // Worked example: a body of data({"results":[]}) is cut to {"results":[]}.
                // getBytes and the reader below both use the platform default charset, so the text
                // is decoded the same way it was encoded.
                responseStream = new ByteArrayInputStream(responseBody.getBytes());

                InputStreamReader  reader= new InputStreamReader(responseStream);

                openSearchModel = NetworkClients.getGson().fromJson(reader, OpenSearchModel.class);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return openSearchModel;
    }

    /**
     * Retrieves autocomplete suggestions for a partial search term from the OpenSearch endpoint.
     *
     * <p>NOTE: The raw response is JSONP-wrapped (e.g. {@code data([...])}).
     * The substring between the first {@code (} and last {@code )} is extracted before parsing.
     * If the extracted string is {@code "null"}, no suggestions are added; if a delimiter is
     * missing, the code throws internally — the exception is caught and the list built so far is returned.
     *
     * @param text           the partial search term to generate suggestions for
     * @param mode           search mode parameter
     * @param requiredFields fields to request in the response
     * @return list of suggestion strings; empty list if none are found or an error occurs
     */
    public ArrayList<String> getSearchSuggestions(String text, String mode, String requiredFields) {
        ArrayList<String> searchedTextList = new ArrayList<>();

        try {
            // Suggestions always ask for the first page (start=0).
            responseStream = fetchSearchResults(text, mode, requiredFields, 0);

            if (responseStream != null) {
                String responseBody = readStream(responseStream);

                // Strip the JSONP wrapper: keep only the content between "(" and ")"
                responseBody = responseBody.substring(responseBody.indexOf("(") + 1, responseBody.lastIndexOf(")"));

                // A "null" payload means there are no suggestions
                if (!responseBody.equalsIgnoreCase("null")) {
                    // This second cut keeps only the outer array. Worked example:
                    // data({"s":[{"text":"wifi"}]}) becomes {"s":[{"text":"wifi"}]} after the
                    // first cut, and [{"text":"wifi"}] here. If the payload has no "[", both
                    // indexes are -1 and substring(-1, 0) throws, so the empty list is returned.
                    responseBody = responseBody.substring(responseBody.indexOf("["), responseBody.lastIndexOf("]") + 1);
                    JSONArray jsonArray = new JSONArray(responseBody);
                    Log.v("length", "" + jsonArray.length());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Index i always equals the current list size, so this appends. Every
                        // element needs a "text" string; the first one without it ends the loop
                        // through the catch, keeping the suggestions added before it.
                        searchedTextList.add(i, jsonArray.getJSONObject(i).getString("text"));
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return searchedTextList;
    }

    /**
     * Retrieves contact US support case information from the DreamFactory API.
     *
     * <p>NOTE: data is parsed from {@code data.ContactInfo}; without a "data" key an empty
     * default model is used.
     *
     * @param body        request body (typically empty)
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken OAuth access token
     * @return BaseModel wrapping {@link ContactUSSupportCaseModel}; meta is populated on error
     */
    public BaseModel<ContactUSSupportCaseModel> getContactUsInfo(String body, String method, String url, String accessToken) {

        BaseModel<ContactUSSupportCaseModel> baseModel = new BaseModel<>();
        ContactUSSupportCaseModel contactInfo = new ContactUSSupportCaseModel();

        try {
            responseStream = sendDreamFactoryRequest(body, method, url, accessToken);

            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));

                Type contactInfoType = new TypeToken<ContactUSSupportCaseModel>() {
                }.getType();
                Type metaType = new TypeToken<Meta>() {
                }.getType();

                // Navigate: data.ContactInfo
                // NOTE: a missing ContactInfo subtree ends in the error path.
                if (json.has("data")) {
                    contactInfo = NetworkClients.getGson().fromJson(json.getJSONObject("data").getJSONObject("ContactInfo").toString(), contactInfoType);
                }

                baseModel.setMeta(NetworkClients.getGson().fromJson(json.getJSONObject("meta").toString(), metaType));
                baseModel.setData(contactInfo);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }

        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Retrieves a support article by its article number from the knowledge base.
     *
     * <p>NOTE: The endpoint is chosen by comparing the constant "article" with "KB", which is
     * always {@code false}, so the single-article endpoint is always used.
     *
     * @param strategy      HTTP method passed to the request ("GET" or "POST")
     * @param articleNumber the article number to fetch; also stored in the client
     * @return parsed {@link NewArticleModel}; empty default model if the response is null or
     *         an error occurs
     */
    public NewArticleModel getArticle(String strategy, String articleNumber) {

        // The value is kept in the field so that getKnowledgeBaseArticles can read it in its URL
        // expression.
        this.articleNumber = articleNumber;
        NewArticleModel articleModel = new NewArticleModel();

        try {
            // articleNumber is concatenated into the query without encoding, so it must already be
            // URL-safe. A null value becomes the text "null".
            responseStream = sendRequest("", strategy, "article", "article".equals("KB")
                    ? "https://secure.vendor.example/kb/services/apexrest/ng_recentandmostviewedkbarticles?prodcat=" + productCategory + "&articlescount=100&lang=en_US&showMostRecent=false&showMostViewed=true&limit=250"
                    : "https://secure.vendor.example/cts/services/apexrest/ng_kbarticle?articleNumber=" + articleNumber + "&lang=en_US");
            if (responseStream != null) {
                InputStreamReader reader = new InputStreamReader(responseStream);
                articleModel = NetworkClients.getGson().fromJson(reader, NewArticleModel.class);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return articleModel;
    }

    /**
     * Fetches the list of security vulnerability articles from the knowledge base REST API.
     *
     * <p>NOTE: The article classification is hardcoded in the URL as a static endpoint parameter.
     *
     * @param strategy      unused
     * @param articleNumber HTTP method passed to the request ("GET" or "POST")
     * @return list of {@link SecurityVulnerabilityModel} items; empty list on error
     */
    public List<SecurityVulnerabilityModel> getSecurityVulnerabilities(String strategy, String articleNumber) {

        List<SecurityVulnerabilityModel> securityVulnerabilityList = new ArrayList<>();

        try {
            InputStream inputStream = sendRequest("", articleNumber, "", "https://secure.vendor.example/kb/services/apexrest/articlevulnerability?lang=en_US&articlescount=100&articleclassification=Security%20Vulnerability");
            if (inputStream != null) {
                // Lines are joined without separators, as in readStream, but decoded with the
                // platform default charset.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String inputLine;
                while ((inputLine = bufferedReader.readLine()) != null)
                    builder.append(inputLine);

                // The body must be a top-level JSON array. An object throws, and the empty list is
                // returned.
                JSONArray jsonArray = new JSONArray(builder.toString());

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SecurityVulnerabilityModel securityVulnerabilityModel = new SecurityVulnerabilityModel();
                    // All seven keys are required for each item. A missing one throws, and the
                    // list keeps only the items before it.
                    securityVulnerabilityModel.setCVENumber(jsonObject.getString("CVENumber"));
                    securityVulnerabilityModel.setFirstPublishedDate(jsonObject.getString("FirstPublishedDate"));
                    securityVulnerabilityModel.setFULLUrl(jsonObject.getString("FULLUrl"));
                    securityVulnerabilityModel.setLanguage(jsonObject.getString("Language"));
                    securityVulnerabilityModel.setPSVNumber(jsonObject.getString("PSVNumber"));
                    securityVulnerabilityModel.setTaggedProducts(jsonObject.getString("TaggedProducts"));
                    securityVulnerabilityModel.setTitle(jsonObject.getString("Title"));
                    securityVulnerabilityList.add(securityVulnerabilityModel);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return securityVulnerabilityList;
    }

    /**
     * Retrieves a list of knowledge base article summaries filtered by product category.
     *
     * <p>NOTE: The endpoint is chosen by comparing the constant "KB" with "KB", which is
     * always {@code true}, so the most-viewed list for the category is always used.
     *
     * @param strategy        HTTP method passed to the request ("GET" or "POST")
     * @param productCategory the product category used as a query parameter; also stored in the client
     * @return parsed {@link KBModel}; empty default model if the response is null or an error occurs
     */
    public KBModel getKnowledgeBaseArticles(String strategy, String productCategory) {

        // The value is kept in the field; getArticle's URL expression reads it.
        this.productCategory = productCategory;
        KBModel articleModel = new KBModel();

        try {
            // productCategory is concatenated without encoding, so values containing spaces or "&"
            // must be encoded by the caller. The URL asks for most-viewed articles only, with
            // articlescount 100 and limit 250.
            responseStream = sendRequest("", strategy, "KB", "KB".equals("KB")
                    ? "https://secure.vendor.example/kb/services/apexrest/ng_recentandmostviewedkbarticles?prodcat=" + productCategory + "&articlescount=100&lang=en_US&showMostRecent=false&showMostViewed=true&limit=250"
                    : "https://secure.vendor.example/cts/services/apexrest/ng_kbarticle?articleNumber=" + articleNumber);
            if (responseStream != null) {
                InputStreamReader reader = new InputStreamReader(responseStream);
                articleModel = NetworkClients.getGson().fromJson(reader, KBModel.class);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return articleModel;
    }

    /**
     * Searches the linked YouTube channel for videos matching the given query.
     * Returns the raw response body as a String since the YouTube API response is consumed
     * directly by the caller.
     *
     * @param searchText the search term to query
     * @param pageToken  YouTube pagination token for fetching subsequent result pages
     * @return raw JSON response string from the YouTube v3 API, or {@code null} on error
     */
    public Object searchYouTubeVideos(String searchText, String pageToken) {

        String responseString = null;
        // searchText is encoded, keeping the "+" that joins its words, but pageToken is
        // concatenated without encoding, and a null pageToken is sent as the text "null". The API
        // key and channel ID come from string resources, and each page holds at most 10 results.
        String searchUrl = "https://www.googleapis.com/youtube/v3/search" + "?part=snippet" + "&q=" + Uri.encode(searchText, "+") + "&key=" + NetGearApp.getInstance().getAppContext().getString(R.string.youtubeapiKey) + "&channelId=" + NetGearApp.getInstance().getAppContext().getString(R.string.youtubeChannelID) + "&pageToken=" + pageToken + "&maxResults=10";

        try {
            // Lower-case "get" works because executeRequest compares the method ignoring case.
            responseStream = executeRequest("", searchUrl, "get");
            if (responseStream != null) {
                responseString = readStream(responseStream);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The result is null when no stream comes back or reading throws. The declared type is
        // Object, but the value is always a String or null.
        return responseString;
    }

    /**
     * Retrieves live chat configuration information from the DreamFactory API.
     *
     * <p>NOTE: data is parsed from {@code data.ChatInfo}; without a "data" key an empty
     * default {@link ChatInfoModel} is used.
     *
     * @param body        request body (typically empty)
     * @param method      HTTP method: "GET" or "POST"
     * @param url         full endpoint URL
     * @param accessToken OAuth access token
     * @return BaseModel wrapping {@link ChatInfoModel}; meta is populated on error
     */
    public BaseModel<ChatInfoModel> getChatInfo(String body, String method, String url, String accessToken) {
        BaseModel<ChatInfoModel> baseModel = new BaseModel<>();

        ChatInfoModel chatInfo = new ChatInfoModel();

        try {
            responseStream = sendDreamFactoryRequest(body, method, url, accessToken);

            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));

                Type chatInfoType = new TypeToken<ChatInfoModel>() {
                }.getType();
                Type metaType = new TypeToken<Meta>() {
                }.getType();

                // Navigate: data.ChatInfo
                // NOTE: a missing ChatInfo subtree ends in the error path.
                if (json.has("data")) {
                    chatInfo = NetworkClients.getGson().fromJson(json.getJSONObject("data").getJSONObject("ChatInfo").toString(), chatInfoType);
                }

                baseModel.setMeta(NetworkClients.getGson().fromJson(json.getJSONObject("meta").toString(), metaType));
                baseModel.setData(chatInfo);

                // guard against a null or meta-less response; substitute a generic error
                if (baseModel == null || baseModel.getMeta()==null) {
                    baseModel = new BaseModel<>();
                    baseModel.setMeta(createErrorMeta());
                }
            }
        } catch (Exception exception) {
            baseModel = new BaseModel<>();
            baseModel.setMeta(createErrorMeta());
            exception.printStackTrace();
        }

        return baseModel;
    }

    /**
     * Searches the community board for messages matching the given interest tags.
     *
     * @param interest interest value inserted into the search query
     * @return parsed {@link CommunityModel}; empty default model if the response is null or an error occurs
     */
    public CommunityModel searchCommunity(String interest) {

        CommunityModel communityModel = new CommunityModel();

        try {
            // interest is placed between the encoded quotes (%22) of the MATCHES clause without
            // encoding, so it must not contain a quote, "&" or "+". The query returns at most 10
            // top-level messages (depth=0), newest first.
            responseStream = sendDreamFactoryRequest("", "GET", "https://community.vendor.example/ejquo23388/api/2.0/search?q=SELECT+board.id%2C+conversation.id%2C+conversation.solved%2C+conversation.view_href%2C+conversation.messages_count%2C+author.login%2C+author.view_href%2C+subject%2C+%20metrics.views%2C+search_snippet%2C+post_time%2C+conversation.last_post_time%2C+c_interests+FROM+messages+WHERE+depth%3D0+AND+category.id%3D%22en-netgear%22+AND+c_interests+MATCHES+%22" + interest + "%22+ORDER+BY+post_time+DESC+LIMIT+10&xslt%3Djson.xsl", "");
            if (responseStream != null) {
                JSONObject json = new JSONObject(readStream(responseStream));
                Type communityListType = new TypeToken<CommunityModel>() {
                }.getType();
                // http_code is read as text, so 200 and "200" both pass. Without "http_code",
                // getString throws and the empty model is returned.
                if (json.getString("http_code").equalsIgnoreCase("200") && json.has("data")) {
                    communityModel = NetworkClients.getGson().fromJson(json.getJSONObject("data").toString(), communityListType);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return communityModel;
    }

    /**
     * Executes an HTTP request via OkHttp for YouTube API calls.
     * Supports GET and POST; sets Content-Type: application/json on every request.
     *
     * @param body   request body (ignored for GET)
     * @param url    full endpoint URL
     * @param method HTTP method: "GET" or "POST" (case-insensitive)
     * @return response {@link InputStream}; {@code null} if the request fails
     */
    private InputStream executeRequest(String body, String url, String method) {

        try {
            // The method must be "GET" or "POST" in any case; other values build no new request.
            if (method.equalsIgnoreCase("GET")) {
                // Content-Type is set even on GET requests, which carry no body.
                request = new Request.Builder().addHeader("Content-Type", "application/json").url(url).build();
            } else if (method.equalsIgnoreCase("POST")) {
                RequestBody requestBody = RequestBody.create(jsonMediaType, body);

                request = new Request.Builder().addHeader("Content-Type", "application/json").url(url).post(requestBody).build();
            }

            responseStream = new ByteArrayInputStream(NetworkClients.getHttpClient().newCall(request).execute().body().bytes());

        } catch (IOException e) {
            responseStream = null;
            e.printStackTrace();
        }
        return responseStream; // Returns null if an exception occurred
    }

    /**
     * Fetches search results from the OpenSearch endpoint via OkHttp GET.
     * The search term is URL-encoded (whitespace is trimmed before encoding).
     *
     * <p>NOTE: num is hardcoded to 15, sort to "relevance", and client/site are fixed to
     * "community_frontend"/"community_collection" — these are constants regardless of parameters.
     *
     * @param searchText     the user's search query
     * @param mode           search mode parameter
     * @param requiredFields fields to request in the response
     * @param startPosition  pagination start index
     * @return response {@link InputStream}; {@code null} if the request fails
     */
    private InputStream fetchSearchResults(String searchText, String mode, String requiredFields, Integer startPosition) {

        try {

            // A null searchText throws NullPointerException here. This catch handles only
            // IOException, so the exception reaches the caller's catch instead.
            String encodedStr = searchText.replaceAll("^\\s+", "");   // Remove leading whitespace
            encodedStr = encodedStr.replaceAll("\\s+$", "");  // Remove trailing whitespace

            // Build the OpenSearch URL with all required query parameters
            HttpUrl.Builder urlBuilder = HttpUrl.parse("https://www.vendor.example/searchdynnav_handler.ashx").newBuilder();
            // The callback name "data" is why the body arrives wrapped as data(...). searchSupport
            // and getSearchSuggestions cut the JSON out of that wrapper by the positions of the
            // brackets.
            urlBuilder.addQueryParameter("callback", "data");
            urlBuilder.addQueryParameter("mode", mode);
            // addQueryParameter encodes the value once. For example, " wifi setup " is trimmed to "wifi
            // setup" and sent with its space percent-encoded.
            urlBuilder.addQueryParameter("q", encodedStr);
            // String.valueOf on a null Integer yields the text "null", so a null startPosition is
            // sent as start=null.
            urlBuilder.addQueryParameter("start", String.valueOf(startPosition));
            // Each page holds 15 results, so a caller paging through them steps startPosition by
            // 15: 0, 15, 30 and so on.
            urlBuilder.addQueryParameter("num", "15");
            urlBuilder.addQueryParameter("sort", "relevance");
            urlBuilder.addQueryParameter("requiredfields", requiredFields);
            urlBuilder.addQueryParameter("getfields", "canonical");
            urlBuilder.addQueryParameter("client", "community_frontend");
            urlBuilder.addQueryParameter("site", "community_collection");
            String url = urlBuilder.build().toString();

            Request searchRequest = new Request.Builder().url(url).build();

            responseStream = new ByteArrayInputStream(NetworkClients.getHttpClient().newCall(searchRequest).execute().body().bytes());  // Read and close the response body

        } catch (IOException e) {
            responseStream = null;
            e.printStackTrace();
        }
        return responseStream; // Returns null if an exception occurred
    }

    /**
     * Sends an HTTP request to the specified URL via OkHttp.
     * On a socket timeout, the request is sent once more; the retry stores its stream in the
     * client, which is then returned.
     *
     * @param jsonObjectString JSON request body as a string (ignored for GET)
     * @param typeFlag         HTTP method: "GET" or "POST"
     * @param articleNumber    not used in request construction; passed on to the retry
     * @param url              full endpoint URL
     * @return response {@link InputStream}; {@code null} if the request fails
     */
    private InputStream sendRequest(String jsonObjectString, String typeFlag, String articleNumber, String url) {

        try {
            // A malformed URL throws MalformedURLException, which is an IOException. It is caught
            // below and does not match the timeout check.
            this.url = new URL(url);
            // typeFlag must be "GET" or "POST" in any case; other values build no new request.
            if (typeFlag.equalsIgnoreCase("GET")) {
                request = new Request.Builder().addHeader("Content-Type", "application/json").url(this.url).build();
            } else if (typeFlag.equalsIgnoreCase("POST")) {
                RequestBody body = RequestBody.create(jsonMediaType, jsonObjectString);
                request = new Request.Builder().addHeader("Content-Type", "application/json").url(this.url).post(body).build();
            }

            responseStream = new ByteArrayInputStream(NetworkClients.getHttpClient().newCall(request).execute().body().bytes());

        } catch (IOException e) {
            responseStream = null;
            // Retry once on timeout
            if (e.toString().startsWith("java.net.SocketTimeoutException") && !retryingAfterTimeout) {
                retryingAfterTimeout = true;
                sendRequest(jsonObjectString, typeFlag, articleNumber, url);
                retryingAfterTimeout = false;
            }
            e.printStackTrace();
        }
        return responseStream; // Returns null if an exception occurred
    }

    /**
     * Sends an authenticated DreamFactory REST request via OkHttp.
     * Sends the primary API key provided by {@link SecureConfig}.
     * If {@code accessToken} is non-null and non-empty, it is appended as a query parameter.
     *
     * @param jsonObjectString JSON request body as a string (ignored for GET)
     * @param typeFlag         HTTP method: "GET" or "POST" (case-insensitive)
     * @param url              full endpoint URL
     * @param accessToken      optional OAuth access token appended as {@code ?accessToken=...}
     * @return response {@link InputStream}; the previously stored stream if the request fails
     */
    private InputStream sendDreamFactoryRequest(String jsonObjectString, String typeFlag, String url, String accessToken) {

        try {
            if (accessToken != null && accessToken.length() > 0) {
                HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
                urlBuilder.addQueryParameter("accessToken", accessToken);
                url = urlBuilder.build().toString();
            }
            if (typeFlag.equalsIgnoreCase("GET")) {
                // Every request through this method carries the first API key.
                // sendDreamFactoryRequestAlt differs only in using getApiKey2.
                request = new Request.Builder().addHeader("Content-Type", "application/json").addHeader("X-DreamFactory-Api-Key", keyProvider.getApiKey()).url(url).build();
            } else if (typeFlag.equalsIgnoreCase("POST")) {
                RequestBody body = RequestBody.create(jsonMediaType, jsonObjectString);
                request = new Request.Builder().addHeader("Content-Type", "application/json").addHeader("X-DreamFactory-Api-Key", keyProvider.getApiKey()).url(url).post(body).build();
            }

            responseStream = new ByteArrayInputStream(NetworkClients.getHttpClient().newCall(request).execute().body().bytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseStream; // Returns the previously stored stream if an exception occurred
    }

    /**
     * Sends an authenticated DreamFactory REST request via OkHttp using the secondary API key.
     * Sends the alternate API key provided by {@link SecureConfig}.
     * If {@code accessToken} is non-null and non-empty, it is appended as a query parameter.
     *
     * @param jsonObjectString JSON request body as a string (ignored for GET)
     * @param typeFlag         HTTP method: "GET" or "POST" (case-insensitive)
     * @param url              full endpoint URL
     * @param accessToken      optional OAuth access token appended as {@code ?accessToken=...}
     * @return response {@link InputStream}; the previously stored stream if the request fails
     */
    private InputStream sendDreamFactoryRequestAlt(String jsonObjectString, String typeFlag, String url, String accessToken) {

        try {
            if (accessToken != null && accessToken.length() > 0) {
                HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
                urlBuilder.addQueryParameter("accessToken", accessToken);
                url = urlBuilder.build().toString();
            }
            if (typeFlag.equalsIgnoreCase("GET")) {
                request = new Request.Builder().addHeader("Content-Type", "application/json").addHeader("X-DreamFactory-Api-Key", keyProvider.getApiKey2()).url(url).build();
            } else if (typeFlag.equalsIgnoreCase("POST")) {
                RequestBody body = RequestBody.create(jsonMediaType, jsonObjectString);
                request = new Request.Builder().addHeader("Content-Type", "application/json").addHeader("X-DreamFactory-Api-Key", keyProvider.getApiKey2()).url(url).post(body).build();
            }

            responseStream = new ByteArrayInputStream(NetworkClients.getHttpClient().newCall(request).execute().body().bytes());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseStream;  // Returns the previously stored stream if an exception occurred
    }

    /**
     * Reads the entire contents of an {@link InputStream} into a String using UTF-8 encoding.
     * Uses a {@link BufferedReader} and appends lines without newline characters.
     *
     * @param responseStream the input stream to read
     * @return the stream contents as a String; what was read so far if an IOException occurs
     */
    private String readStream(InputStream responseStream) {

        // Lines are appended without separators, so a body split as {"a": and 1} reads back as
        // {"a":1}. JSON treats the dropped line breaks as whitespace, so parsing is unaffected.
        // Plain-text bodies do lose their line breaks.
        StringBuilder response = new StringBuilder();
        try {
            // The body is decoded as UTF-8 whatever charset the response declares. A null stream
            // throws NullPointerException here, and the IOException catch does not cover it, so
            // callers check for null before calling.
            BufferedReader br = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                response.append(inputLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response.toString();
    }

    /**
     * Builds a hardcoded generic error {@link Meta} object to use when API parsing fails or
     * the response lacks a valid meta block. Both {@code code} and {@code error} are set to "0",
     * and {@code message} is set to "Please Try Again Later".
     *
     * @return a {@link Meta} populated with generic error values
     */
    private Meta createErrorMeta() {
        // A fresh object is built on every call, so callers may modify the returned meta without
        // affecting later results.
        Meta meta = new Meta();
        ValidationError error = new ValidationError();
        ValidationErrorItem errorItem = new ValidationErrorItem();
        List<ValidationErrorItem> errorItemList = new ArrayList<>();
        // The same text goes into the single validation item and the meta message, so a screen
        // reading either one shows it.
        errorItem.setMessage("Please Try Again Later");
        errorItemList.add(errorItem);
        error.setItems(errorItemList);
        meta.setCode("400");
        meta.setValidationErrors(error);
        meta.setMessage("Please Try Again Later");
        // NOTE: code and error are unconditionally reset to "0" at the end.
        meta.setCode("0");
        meta.setError("0");
        return meta;
    }
}
