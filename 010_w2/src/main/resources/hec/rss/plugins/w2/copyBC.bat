@echo off
rem Copies the boundary condition files of this W2 model from the output files of the
rem model upstream of it, before this model runs, in this model's folder.
cd /d "%~dp0"
rem Add a line for each file, for example:
rem copy /Y "..\Upstream\qwo_1.opt" "qin_br1.npt"
