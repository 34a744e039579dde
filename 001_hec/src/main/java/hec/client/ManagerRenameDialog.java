package hec.client;

public class ManagerRenameDialog
{
}
