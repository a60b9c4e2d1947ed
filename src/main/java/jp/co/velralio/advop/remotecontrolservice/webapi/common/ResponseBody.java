package jp.co.velralio.advop.remotecontrolservice.webapi.common;

//中身の参照は各Bodyで。
public interface ResponseBody {
}
