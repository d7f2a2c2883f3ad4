// Stand-in of the app's REST server: a failed request, answered as {success:false, code, msg} with an HTTP status.
package server;

final class ApiError extends RuntimeException {
    final int http, code;

    ApiError(int http, int code, String msg) {
        super(msg);
        this.http = http;
        this.code = code;
    }

    /** A business rule said no: HTTP 200, so the app shows msg. */
    static ApiError fail(String msg) {
        return new ApiError(200, 0, msg);
    }

    static ApiError bad(String msg) {
        return new ApiError(400, 400, msg);
    }

    static ApiError notFound(String msg) {
        return new ApiError(404, 404, msg);
    }

    static ApiError unauthorized() {
        return new ApiError(401, 401, "登录已失效，请重新登录");
    }
}
