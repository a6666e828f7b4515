/*
 * Builds the body of a BaseRequest with the given id, writing fields in a fixed order. data comes
 * first, then an optional username, then ResourceUtil.md5Hex of the password rather than the
 * password itself. The last constructor writes an int purpose after data instead.
 */
package com.belsanex.ganga.account.usercenter;

public class ParamRequest
    extends BaseRequest
{
    public ParamRequest(int id, String data)
    {
        super(id);
        getBody().writeString(data, 2);
    }
    
    public ParamRequest(int id, String data, String password)
    {
        super(id);
        RequestBody body = getBody();
        body.writeString(data, 2);
        body.writeString(ResourceUtil.md5Hex(password), 2);
    }

    public ParamRequest(int id, String data, String username, String password)
    {
        super(id);
        RequestBody body = getBody();
        body.writeString(data, 2);
        body.writeString(username, 2);
        body.writeString(ResourceUtil.md5Hex(password), 2);
    }

    public ParamRequest(int id, String data,int purpose)
    {
        super(id);
        RequestBody body = getBody();
        body.writeString(data, 2);
        body.writeInt(purpose);
    }
}
