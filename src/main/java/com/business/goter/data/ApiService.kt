/*
 * Declares the app's HTTP API as a Retrofit interface, where each suspend method maps one endpoint
 * path, relative to the base URL set when the interface is built, onto request and response data
 * classes. Callers must invoke these from a coroutine, and each method returns the decoded body
 * once the call completes. Endpoints are grouped into auth and account, recharge lookups, wallet,
 * money transfer, bill payment and downline members. Nullable query parameters default to null,
 * and Retrofit leaves null queries out of the URL, so callers can skip optional filters.
 */
package com.business.goter.data

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    // ---- Auth ----
    @POST("login") suspend fun login(@Body body: LoginRequest): LoginResponse
    @POST("register") suspend fun register(@Body body: RegisterRequest): LoginResponse
    @POST("login-pin") suspend fun loginPin(@Body body: LoginPinRequest): LoginResponse
    @POST("logout") suspend fun logout(): SimpleResponse
    @GET("me") suspend fun me(): MeResponse
    @GET("branding") suspend fun branding(): BrandingResponse

    /**
     * The three forgot-password calls share a base path; only the first has its own response type,
     * while resend and reset return SimpleResponse.
     */
    @POST("forgot-password") suspend fun forgotSend(@Body body: ForgotSendRequest): ForgotSendResponse
    @POST("forgot-password/resend") suspend fun forgotResend(@Body body: ForgotResendRequest): SimpleResponse
    @POST("forgot-password/reset") suspend fun forgotReset(@Body body: ForgotResetRequest): SimpleResponse

    @POST("login/verify-otp") suspend fun loginVerifyOtp(@Body body: LoginOtpVerifyRequest): LoginResponse

    @POST("account/password") suspend fun changePassword(@Body body: PasswordRequest): SimpleResponse
    @POST("account/profile") suspend fun updateProfile(@Body body: ProfileRequest): SimpleResponse
    @POST("account/pin") suspend fun setPin(@Body body: PinRequest): SimpleResponse
    @HTTP(method = "DELETE", path = "account/pin", hasBody = true)
    suspend fun removePin(@Body body: RemovePinRequest): SimpleResponse
    @GET("account/commissions") suspend fun commissionChart(): CommissionChartResponse

    // ---- Common ----
    @GET("dashboard") suspend fun dashboard(): DashboardResponse
    /**
     * With type left null the query is dropped and the request goes to plain operators.
     */
    @GET("operators") suspend fun operators(@Query("type") type: String? = null): OperatorsResponse
    @GET("circles") suspend fun circles(): CirclesResponse
    @GET("recharge/plans") suspend fun plans(
        @Query("operator") operator: String,
        @Query("circle") circle: String? = null
    ): PlansResponse
    /**
     * Offers reuse PlansResponse, as do plans and dthPlan, so one plan parser handles all three
     * lookups; here both operator and mobile are required.
     */
    @GET("recharge/offers") suspend fun offers(
        @Query("operator") operator: String,
        @Query("mobile") mobile: String
    ): PlansResponse
    @GET("recharge/number-info") suspend fun numberInfo(@Query("mobile") mobile: String): NumberInfoResponse
    @GET("recharge/dth-info") suspend fun dthInfo(
        @Query("operator") operator: String,
        @Query("number") number: String
    ): DthInfoResponse
    @GET("recharge/dth-plan") suspend fun dthPlan(@Query("operator") operator: String): PlansResponse
    /**
     * Unless a converter supplies a string converter, Retrofit formats the Double with toString,
     * so 100.0 is sent as amount=100.0.
     */
    @GET("recharge/commission") suspend fun commission(
        @Query("operator") operator: String,
        @Query("amount") amount: Double
    ): CommissionResponse
    @GET("recharge/operator-status") suspend fun operatorStatus(
        @Query("operator") operator: String,
        @Query("service") service: String? = null
    ): OperatorStatusResponse
    @POST("recharge") suspend fun recharge(@Body body: RechargeRequest): RechargeResponse
    /**
     * Page size defaults to 20 here and to 50 for ledger; an unfiltered call sends only
     * per_page=20 because null dates are omitted.
     */
    @GET("history") suspend fun history(
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("per_page") perPage: Int = 20
    ): HistoryResponse
    @GET("ledger") suspend fun ledger(
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("per_page") perPage: Int = 50
    ): LedgerResponse
    /**
     * Daybook takes only the date range and sends no page size.
     */
    @GET("daybook") suspend fun daybook(
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): DaybookResponse
    @GET("account/earnings") suspend fun earnings(): EarningsResponse
    @GET("account/complaints") suspend fun complaints(): ComplaintsResponse
    @POST("account/complaints") suspend fun raiseComplaint(@Body body: RaiseComplaintRequest): SimpleResponse
    @GET("account/kyc") suspend fun kyc(): KycResponse
    @Multipart @POST("account/kyc") suspend fun uploadKyc(
        @Part("doc_name") docName: RequestBody,
        @Part file: MultipartBody.Part
    ): SimpleResponse

    // ---- Wallet ----
    @GET("wallet/deposit-banks") suspend fun depositBanks(): DepositBanksResponse
    /**
     * orderId replaces the {orderId} segment and is URL-encoded, because encoded is not set.
     */
    @GET("wallet/add-money/{orderId}/status") suspend fun addMoneyStatus(@Path("orderId") orderId: String): AddMoneyStatusResponse
    @POST("wallet/add-money") suspend fun addMoney(@Body body: AddMoneyRequest): AddMoneyResponse
    @POST("wallet/fund-request") suspend fun fundRequest(@Body body: FundRequestBody): SimpleResponse
    @GET("wallet/fund-requests") suspend fun myFundRequests(): MyFundRequestsResponse

    // ---- Money Transfer ----
    @GET("dmt/beneficiaries") suspend fun beneficiaries(): BenListResponse
    @POST("dmt/beneficiaries") suspend fun addBeneficiary(@Body body: AddBenRequest): BenResponse
    @DELETE("dmt/beneficiaries/{id}") suspend fun deleteBeneficiary(@Path("id") id: Int): SimpleResponse
    @POST("dmt/beneficiaries/{id}/verify") suspend fun verifyBeneficiary(@Path("id") id: Int): BenResponse
    @POST("dmt/transfer") suspend fun transfer(@Body body: TransferRequest): TransferResponse
    @GET("dmt/charge") suspend fun dmtCharge(@Query("amount") amount: Double): ChargeResponse
    @GET("dmt/history") suspend fun dmtHistory(): TransferListResponse

    // ---- BBPS / LPG ----
    @GET("bbps/billers") suspend fun bbpsBillers(): BbpsBillersResponse
    /**
     * The optional1 and optional2 queries are sent only when non-null.
     */
    @GET("bbps/fetch") suspend fun billFetch(
        @Query("operator") operator: String,
        @Query("number") number: String,
        @Query("optional1") optional1: String? = null,
        @Query("optional2") optional2: String? = null
    ): BillFetchResponse
    /**
     * Bill payment posts the same RechargeRequest and decodes the same RechargeResponse as
     * recharge, differing only in path.
     */
    @POST("bbps") suspend fun bbps(@Body body: RechargeRequest): RechargeResponse
    @GET("bbps/lpg/states") suspend fun lpgStates(): LpgListResponse
    @GET("bbps/lpg/districts") suspend fun lpgDistricts(@Query("state") state: String): LpgListResponse
    /**
     * Dealer lookup needs both state and district, the same values the two list calls above are
     * queried by.
     */
    @GET("bbps/lpg/dealers") suspend fun lpgDealers(
        @Query("state") state: String,
        @Query("district") district: String
    ): LpgDealersResponse

    // ---- Downline ----
    @GET("downline/members") suspend fun downline(): DownlineResponse
    @POST("downline/add-member") suspend fun downlineAddMember(@Body body: AddMemberRequest): DownlineActionResponse
    /**
     * Transfer and reverse share FundMoveRequest for the member in {id}, while toggle sends no
     * body.
     */
    @POST("downline/{id}/transfer") suspend fun downlineTransfer(@Path("id") id: Int, @Body body: FundMoveRequest): DownlineActionResponse
    @POST("downline/{id}/reverse") suspend fun downlineReverse(@Path("id") id: Int, @Body body: FundMoveRequest): DownlineActionResponse
    @POST("downline/{id}/auto-refill") suspend fun downlineAutoRefill(@Path("id") id: Int, @Body body: AutoRefillRequest): DownlineActionResponse
    @POST("downline/{id}/toggle") suspend fun downlineToggle(@Path("id") id: Int): DownlineActionResponse
}
