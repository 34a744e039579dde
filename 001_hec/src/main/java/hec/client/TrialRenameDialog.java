package hec.client;

public class TrialRenameDialog
{
}
