// Stand-in for the QQ open SDK's error value (com.tencent.tauth), which no registry serves.
// Written from QqAuthManagerImpl's calls only.
package com.tencent.tauth;

public class UiError {
}
